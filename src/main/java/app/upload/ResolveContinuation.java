/*
 * Resumption frame for the static StreamHelper.closeSendStream, keeping the collector, a
 * StreamMessage, a key, label and result between steps.
 */
package app.upload;

import proto.StreamMessage;
import app.stream.StreamHelper;
import suspendframes.CoroutineFrame;

public final class ResolveContinuation extends CoroutineFrame {
    public final StreamHelper owner;
    public StreamHelper collector;
    public StreamMessage source;
    public String key;
    public int label;
    public Object result;

    public ResolveContinuation(StreamHelper owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Returns closeSendStream's value directly, with no ResultBox wrapping.
        return StreamHelper.closeSendStream(owner, null, null, this);
    }
}
