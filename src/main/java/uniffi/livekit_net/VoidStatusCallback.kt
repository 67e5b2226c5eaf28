package uniffi.livekit_net

/**
 * Completes a RustBuffer-returning foreign future with an error status built by the caller, such
 * as wrappedCallCoroutine's code 1 or 2, and a default-constructed return buffer.
 */
class VoidStatusCallback(
    private val completeCallback: UniffiForeignFutureCompleteRustBuffer,
    private val callbackHandle: Long
) : kotlin.jvm.functions.Function1<UniffiRustCallStatus.ByValue, kotlin.Unit> {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        val foreignFutureResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(
            RustBuffer.ByValue(),
            callStatus,
        )
        completeCallback.callback(callbackHandle, foreignFutureResult)
    }
}
