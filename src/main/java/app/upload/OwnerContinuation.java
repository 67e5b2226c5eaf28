/*
 * Resumption frame for UploadService.upload: invokeSuspend saves the incoming result, sets the
 * sign bit of label and calls upload again with itself as continuation.
 */
package app.upload;

import core.ResultBox;
import intrinsics.SuspendState;
import suspendframes.CoroutineFrame;

public final class OwnerContinuation extends CoroutineFrame {
    public final UploadService owner;
    public int label;
    public Object result;

    public OwnerContinuation(UploadService owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object m = owner.upload(null, this);
        return m == SuspendState.COROUTINE_SUSPENDED ? m : new ResultBox(m);
    }
}
