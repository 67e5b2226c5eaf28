package com.renvobex.meet.session

import java.util.concurrent.CancellationException

/**
 * Runs a publish [block] so that its failure cannot crash the caller.
 *
 * [onError] receives the raised throwable and the result is false; a fault that the handler itself
 * raises is swallowed. Cancellation is rethrown.
 */
suspend fun attemptPublish(
    onError: (Throwable) -> Unit,
    block: suspend () -> Boolean,
): Boolean = try {
    block()
} catch (e: CancellationException) {
    // Cancellation must propagate so the coroutine actually stops instead of reporting a failed
    // publish.
    throw e
} catch (t: Throwable) {
    // A throwing handler is swallowed, so only cancellation can escape.
    runCatching { onError(t) }
    false
}

/** Sibling of [attemptPublish] for blocks without a result. */
suspend fun survive(
    onError: (Throwable) -> Unit,
    block: suspend () -> Unit,
): Unit = try {
    block()
} catch (e: CancellationException) {
    throw e
} catch (t: Throwable) {
    runCatching { onError(t) }
    Unit
}
