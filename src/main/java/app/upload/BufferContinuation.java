/*
 * Suspension frame for StreamHelper.openSendStream that keeps the collector, item list,
 * UploadInfo, state label and last result between steps; invokeSuspend re-enters openSendStream
 * with itself as the continuation.
 */
package app.upload;

import core.ResultBox;
import intrinsics.SuspendState;
import java.util.ArrayList;
import app.stream.StreamHelper;
import suspendframes.CoroutineFrame;
import transfer.UploadInfo;

public final class BufferContinuation extends CoroutineFrame {
    public final StreamHelper owner;
    public StreamHelper collector;
    public ArrayList items;
    public UploadInfo buffer;
    public int label;
    public Object result;

    public BufferContinuation(StreamHelper owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so the lower bits of label stay
        // intact for the re-entered call.
        this.label |= Integer.MIN_VALUE;
        Object m = owner.openSendStream(null, null, this);
        return m == SuspendState.COROUTINE_SUSPENDED ? m : new ResultBox(m);
    }
}
