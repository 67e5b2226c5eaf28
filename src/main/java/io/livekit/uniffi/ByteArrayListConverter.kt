/*
 * Serializes a list of byte arrays as a 4-byte item count, then each array with its own 4-byte
 * length prefix, and reads them back in the same order.
 */
package io.livekit.uniffi

import java.nio.ByteBuffer

object ByteArrayListConverter: RustBufferConverter {
    override fun allocationSize(value: Any?): ULong {
        val v = value as List<ByteArray>
        // Four bytes go to the count, and each item adds its four-byte prefix plus its payload, so
        // arrays of 3 and 5 bytes need 4 + 7 + 9 = 20 bytes.
        return 4UL + v.map  { byte_array ->
        4UL + byte_array.size.toULong()
        }.sum();
    }

    override fun write(value: Any?, buf: ByteBuffer) {
        val v = value as List<ByteArray>
        buf.putInt(v.size);
        v.forEach { item ->
            buf.putInt(item.size);
            buf.put(item)
        }
    }
    override fun lift(rbuf: RustBuffer.ByValue) =
        liftFromRustBuffer(this, rbuf) as List<ByteArray>

    override fun read(buf: ByteBuffer): List<ByteArray> {
        val size = buf.int
        return List<ByteArray>(size) {
            val len = buf.int
            val byte_buffer = ByteArray(len)
            buf.get(byte_buffer)
            byte_buffer
        }
    }
}
