/*
 * Completes a foreign void future with a fresh default call status, syncing the result struct to
 * native memory via write() before passing it to the continuation.
 */
package io.livekit.uniffi

import kotlin.jvm.internal.Lambda

class VoidCompletion(
    val uniffiContinuation: UniffiForeignFutureCompleteVoid,
    val uniffiCallbackData: Long,
) : Lambda<Unit>(1),
    (Unit) -> Unit {
    override operator fun invoke(status: Unit) {
        val result =
            UniffiForeignFutureResultVoid.UniffiByValue(
                UniffiRustCallStatus.ByValue(),
            )
        result.write()
        uniffiContinuation.callback(uniffiCallbackData, result)
    }
}
