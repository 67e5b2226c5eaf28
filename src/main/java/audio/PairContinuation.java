/*
 * Kotlin suspend lambda that combines two Boolean arguments into a Pair. invoke unboxes the two
 * arguments and builds a fresh instance bound to the caller's continuation. It stores the values
 * in that instance's fields and runs invokeSuspend, which returns Pair(first, second) without
 * suspending.
 */
package audio;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class PairContinuation extends SuspendLambda implements Function3 {
    /**
     * Written by invoke on the fresh instance just before invokeSuspend reads them.
     */
    public boolean first;
    public boolean second;

    public PairContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg, Object continuation) {
        boolean booleanValue = ((Boolean) firstArg).booleanValue();
        boolean booleanValue2 = ((Boolean) secondArg).booleanValue();
        // A new instance per call means the receiver's own fields are never written, so concurrent
        // calls share no state.
        PairContinuation pairContinuation = new PairContinuation(3, (Continuation) continuation);
        pairContinuation.first = booleanValue;
        pairContinuation.second = booleanValue2;
        return pairContinuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value holds a failure; otherwise the value is ignored.
        ResultKt.throwOnFailure(obj);
        boolean firstValue = this.first;
        boolean secondValue = this.second;
        return new Pair(Boolean.valueOf(firstValue), Boolean.valueOf(secondValue));
    }
}
