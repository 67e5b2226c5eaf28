/*
 * Reports a successful model.StringPairRecord to a foreign future. RecordFfiConverter lowers it
 * into a RustBuffer, which is placed beside a fresh call status with no code set.
 */
package uniffi.livekit_net

class RustBufferResultCallback(
    private val completeCallback: UniffiForeignFutureCompleteRustBuffer,
    private val callbackHandle: Long
) : kotlin.jvm.functions.Function1<model.StringPairRecord, kotlin.Unit> {
    override fun invoke(returnValue: model.StringPairRecord) {
        val foreignFutureResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(
            uniffi.livekit_net.RecordFfiConverter.lower(returnValue),
            UniffiRustCallStatus.ByValue()
        )
        // Copies the struct into native memory before the callback reads it.
        foreignFutureResult.write()
        completeCallback.callback(callbackHandle, foreignFutureResult)
    }
}
