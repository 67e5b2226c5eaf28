package uniffi.livekit_net

/**
 * Completes a void foreign future with a call status built by the caller, as on
 * asyncCallCoroutine's error path, which sets code 2 and an error buffer.
 */
class VoidFutureCallback(
    private val completeCallback: UniffiForeignFutureCompleteVoid,
    private val callbackHandle: Long
) : kotlin.jvm.functions.Function1<UniffiRustCallStatus.ByValue, kotlin.Unit> {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        val foreignFutureResult = UniffiForeignFutureResultVoid.UniffiByValue(
            callStatus
        )
        completeCallback.callback(callbackHandle, foreignFutureResult)
    }
}
