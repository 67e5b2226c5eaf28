/*
 * Allocates and frees Rust-owned byte buffers through the native library and turns a failed call
 * status into an exception.
 */
package uniffi.livekit_net

object RustBufferHelper {
    fun allocRustBuffer(size: ULong): RustBuffer.ByValue {
        val status = UniffiRustCallStatus()
        val buf = UniffiLib.ffi_livekit_net_rustbuffer_alloc(size.toLong(), status)
        UniffiHelpers.checkCallStatus(NullErrorLifter, status)
        // Rejects a null data pointer even after a successful status, so callers can write into
        // the returned buffer directly.
        if (buf.data == null) {
            throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)")
        }
        return buf
    }

    fun freeRustBuffer(buf: RustBuffer.ByValue) {
        val status = UniffiRustCallStatus()
        UniffiLib.ffi_livekit_net_rustbuffer_free(buf, status)
        UniffiHelpers.checkCallStatus(NullErrorLifter, status)
    }
}
