/*
 * Encodes a byte array for Rust buffers as a 4-byte length followed by the raw bytes. lift reads
 * one array and frees the buffer, and fails if bytes remain.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

object ByteArrayConverter: FfiConverter<ByteArray, RustBuffer.ByValue> {
    override fun lift(`value`: RustBuffer.ByValue): ByteArray {
        return FfiConverterHelpers.liftAndFree(this, `value`)
    }

    override fun read(`buf`: ByteBuffer): ByteArray {
        val byteArr = ByteArray(buf.getInt())
        buf.get(byteArr)
        return byteArr
    }

    override fun allocationSize(`value`: ByteArray): ULong {
        // The size is exact, so 3 bytes need 7.
        return 4UL + `value`.size.toULong()
    }

    override fun write(`value`: ByteArray, `buf`: ByteBuffer) {
        buf.putInt(`value`.size)
        buf.put(`value`)
    }
}
