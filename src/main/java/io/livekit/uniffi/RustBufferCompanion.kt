/*
 * Allocates and frees Rust-owned buffers through the FFI, checking each call's status. alloc also
 * rejects a buffer whose data pointer comes back null and reports the requested size.
 */
package io.livekit.uniffi

object RustBufferCompanion {
    fun alloc(size: ULong): RustBuffer.ByValue {
        val status = UniffiRustCallStatus()
        val buffer = UniffiLib.INSTANCE.ffi_livekit_uniffi_rustbuffer_alloc(size.toLong(), status)
        uniffiCheckCallStatus(ScopeSet, status)
        if (buffer.data == null) {
            throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
        }
        return buffer
    }

    fun free(buf: RustBuffer.ByValue) {
        val status = UniffiRustCallStatus()
        UniffiLib.INSTANCE.ffi_livekit_uniffi_rustbuffer_free(buf, status)
        uniffiCheckCallStatus(ScopeSet, status)
    }
}
