/*
 * Resumption frame for StreamHelper.transform holding the collector, a Source, a name, the label
 * and the last result between steps.
 */
package app.upload;

import payloads.Source;
import app.stream.StreamHelper;
import suspendframes.CoroutineFrame;

public final class PublishContinuation extends CoroutineFrame {
    public final StreamHelper owner;
    public StreamHelper collector;
    public Source source;
    public String name;
    public int label;
    public Object result;

    public PublishContinuation(StreamHelper owner, CoroutineFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Unlike most frames here, whatever transform returns is handed back as-is, without a
        // ResultBox.
        return owner.transform(null, this);
    }
}
