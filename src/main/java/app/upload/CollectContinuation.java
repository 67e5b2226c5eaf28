/*
 * Resumption frame for StreamHelper.sendAll holding the collector, an Iterator, the label and the
 * last result; invokeSuspend records the result, flags label and calls sendAll again with itself.
 */
package app.upload;

import core.ResultBox;
import intrinsics.SuspendState;
import java.util.Iterator;
import app.stream.StreamHelper;
import suspendframes.CoroutineFrame;

public final class CollectContinuation extends CoroutineFrame {
    public final StreamHelper owner;
    public StreamHelper collector;
    public Iterator iterator;
    public int label;
    public Object result;

    public CollectContinuation(StreamHelper owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit changes here; the low bits of label are kept as they were.
        this.label |= Integer.MIN_VALUE;
        Object m = owner.sendAll(null, null, this);
        return m == SuspendState.COROUTINE_SUSPENDED ? m : new ResultBox(m);
    }
}
