/*
 * Reports a failed recv to Rust by passing the given call status together with an empty result
 * buffer, tagged by the stored handle.
 */
package uniffi.livekit_net

internal class RecvErrorCallback(private val futureCallback: UniffiForeignFutureCompleteRustBuffer, private val handle: Long ): Function1<UniffiRustCallStatus.ByValue, Unit> {
    override fun invoke(status: UniffiRustCallStatus.ByValue) {
        return futureCallback.callback(handle, UniffiForeignFutureResultRustBuffer.UniffiByValue(RustBuffer.ByValue(), status))
    }
}
