/*
 * Forwards a future handle and call status to the native complete call and returns its RustBuffer.
 */
package uniffi.livekit_net

@kotlin.Suppress("NAME_SHADOWING")
internal object RustFutureCompleteRustBufferFunction: (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(`handle`: Long, `continuation`: UniffiRustCallStatus): RustBuffer.ByValue {
        return UniffiLib.ffi_livekit_net_rust_future_complete_rust_buffer(`handle`, `continuation`)
    }
}
