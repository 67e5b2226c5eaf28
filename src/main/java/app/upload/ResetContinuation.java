/*
 * Resumption frame whose invokeSuspend re-enters UploadService.uploadText with itself, after
 * saving the result and setting the sign bit of label.
 */
package app.upload;

import core.ResultBox;
import intrinsics.SuspendState;
import suspendframes.CoroutineFrame;

public final class ResetContinuation extends CoroutineFrame {
    public final UploadService owner;
    public int label;
    public Object result;

    public ResetContinuation(UploadService owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object m = owner.uploadText(null, this);
        return m == SuspendState.COROUTINE_SUSPENDED ? m : new ResultBox(m);
    }
}
