/*
 * Runs the stored suspend block with a FrameClockScope built from state and the caller's coroutine
 * context.
 */
package app.compose

import kotlinx.coroutines.CoroutineScope

class ComposeSuspendLambda(
    val block: suspend (FrameClockScope) -> Unit,
    val state: ProducerState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        block(FrameClockScope(state, scope.coroutineContext))
    }
}
