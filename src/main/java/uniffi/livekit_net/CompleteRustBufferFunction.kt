/*
 * Wraps the native call that completes a RustBuffer-returning future, passing its handle and a
 * call status.
 */
package uniffi.livekit_net

object CompleteRustBufferFunction : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus): RustBuffer.ByValue =
        UniffiLib.INSTANCE.ffi_livekit_net_rust_future_complete_rust_buffer(future, continuation)
}
