/*
 * Reports a successful recv to Rust by lowering the received bytes into a result buffer that
 * carries a default call status.
 */
package uniffi.livekit_net

internal class RecvSuccessCallback(private val futureCallback: UniffiForeignFutureCompleteRustBuffer, private val handle: Long ): Function1<ByteArray, Unit> {
    override fun invoke(await: ByteArray) {
        val result = UniffiForeignFutureResultRustBuffer.UniffiByValue(
            FfiConverterForeignByteArray.lower(await),
            UniffiRustCallStatus.ByValue()
        )
        result.write()
        return futureCallback.callback(handle, result)
    }
}
