/*
 * Passes a call status, wrapped as a void future result, to the stored continuation together with
 * the stored callback data, completing the pending foreign future.
 */
package io.livekit.uniffi

import kotlin.jvm.internal.Lambda

class CallStatusCallback(
    val uniffiContinuation: UniffiForeignFutureCompleteVoid,
    val uniffiCallbackData: Long,
) : Lambda<Unit>(1),
    (UniffiRustCallStatus.ByValue) -> Unit {
    override operator fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        val result =
            UniffiForeignFutureResultVoid.UniffiByValue(
                callStatus,
            )
        uniffiContinuation.callback(uniffiCallbackData, result)
    }
}
