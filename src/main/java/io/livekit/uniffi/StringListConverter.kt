/*
 * Serializes a string list as a 4-byte count, then each string's 4-byte UTF-8 byte length and its
 * bytes, and decodes them back in the same order.
 */
package io.livekit.uniffi

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

object StringListConverter: RustBufferConverter {
    override fun allocationSize(value: Any?): ULong {
        val v = value as List<String>
        return 4UL + v.map  { s ->
        3UL * s.length.toULong() + 4UL
        }.sum();
    }

    override fun write(value: Any?, buf: ByteBuffer) {
        val v = value as List<String>
        buf.putInt(v.size);
        v.forEach { item ->
            val byte_buffer = Charsets.UTF_8.newEncoder().run {
                onMalformedInput(CodingErrorAction.REPORT)
                encode(CharBuffer.wrap(item))
            }
            buf.putInt(byte_buffer.limit())
            buf.put(byte_buffer)
        }
    }
    override fun lift(rbuf: RustBuffer.ByValue) =
        liftFromRustBuffer(this, rbuf) as List<String>

    override fun read(buf: ByteBuffer): List<String> {
        val size = buf.int
        return List<String>(size) {
            val len = buf.int
            val byte_buffer = ByteArray(len)
            buf.get(byte_buffer)
            // String(bytes, UTF_8) replaces malformed bytes rather than throwing, unlike the
            // REPORT encoder used in write.
            String(byte_buffer, Charsets.UTF_8)
        }
    }
}
