/*
 * Continuation for a suspending call to d8_2.a. On resume it stores the result, marks the label
 * and calls d8_2.a again with itself.
 */
package logging;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import u9.d8_2;

public final class SuspendCall extends ContinuationImpl {
    public Object result;
    public int label;

    public SuspendCall(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before this continuation is passed back into d8_2.a.
        this.label |= Integer.MIN_VALUE;
        return d8_2.a(0L, null, this);
    }
}
