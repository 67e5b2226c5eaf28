/*
 * Completes a void foreign future successfully by sending a fresh call status with no code or
 * error buffer set.
 */
package uniffi.livekit_net

class VoidResultCallback(
    private val completeCallback: UniffiForeignFutureCompleteVoid,
    private val callbackHandle: Long
) : kotlin.jvm.functions.Function1<kotlin.Unit, kotlin.Unit> {
    override fun invoke(returnValue: kotlin.Unit) {
        val foreignFutureResult = UniffiForeignFutureResultVoid.UniffiByValue(
            UniffiRustCallStatus.ByValue()
        )
        // Pushes the fields to native memory first.
        foreignFutureResult.write()
        completeCallback.callback(callbackHandle, foreignFutureResult)
    }
}
