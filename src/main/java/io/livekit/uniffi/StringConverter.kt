/*
 * liftString decodes a buffer's whole contents as UTF-8 with no length prefix and then frees it.
 * writeString writes a 4-byte byte-length prefix followed by the UTF-8 bytes.
 */
package io.livekit.uniffi

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

/**
 * @suppress
 */
abstract class StringConverter: ValueConverter {
    companion object {
        fun liftString(value: RustBuffer.ByValue) : String {
            try {
        val bs = ByteArray(value.len.toInt())
        val buffer = value.asByteBuffer()!!;
        buffer.get(bs)
        return String(bs, Charsets.UTF_8)
    } finally {
        RustBufferCompanion.free(value)
    }
        }
        fun writeString(value: String, buf: ByteBuffer) {
            val toWrite = Charsets.UTF_8.newEncoder().run {
                onMalformedInput(CodingErrorAction.REPORT)
                encode(CharBuffer.wrap(value))
            }
        // limit() is the encoded byte count, not the character count: "é" gets a prefix of 2.
        buf.putInt(toWrite.limit())
        buf.put(toWrite)
        }
    }
}
