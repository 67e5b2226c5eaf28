/*
 * Reports a successful HandleHolder to a foreign future by lowering it into a RustBuffer beside a
 * fresh call status with no code set.
 */
package uniffi.livekit_net

class HandleResultCallback(
    private val completeCallback: UniffiForeignFutureCompleteRustBuffer,
    private val callbackHandle: Long
) : kotlin.jvm.functions.Function1<model.HandleHolder, kotlin.Unit> {
    override fun invoke(returnValue: model.HandleHolder) {
        val foreignFutureResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(
            uniffi.livekit_net.HandleFfiConverter.lower(returnValue),
            UniffiRustCallStatus.ByValue()
        )
        // Copies the struct's fields into native memory before the completion callback reads them.
        foreignFutureResult.write()
        completeCallback.callback(callbackHandle, foreignFutureResult)
    }
}
