/*
 * Resumption frame for the static StreamHelper.sendChunk, keeping the owner, collector, a
 * StreamMessage track, label and result; invokeSuspend passes owner explicitly and itself as
 * continuation.
 */
package app.upload;

import core.ResultBox;
import intrinsics.SuspendState;
import proto.StreamMessage;
import app.stream.StreamHelper;
import suspendframes.CoroutineFrame;

public final class ConnectContinuation extends CoroutineFrame {
    public final StreamHelper owner;
    public StreamHelper collector;
    public StreamMessage track;
    public int label;
    public Object result;

    public ConnectContinuation(StreamHelper owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets just the sign bit of label, leaving its low bits as stored.
        this.label |= Integer.MIN_VALUE;
        Object m = StreamHelper.sendChunk(owner, null, null, this);
        return m == SuspendState.COROUTINE_SUSPENDED ? m : new ResultBox(m);
    }
}
