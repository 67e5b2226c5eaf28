/*
 * Serializes ErrorWithMessage as tag 1, an int byte count and the UTF-8 message; read accepts only
 * tag 1 and throws on any other.
 */
package io.livekit.uniffi

import datatrack.ErrorWithMessage
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

internal object ExceptionConverter : FfiConverterRustBuffer<ErrorWithMessage> {
    override fun read(buf: ByteBuffer): ErrorWithMessage {
        return when (buf.getInt()) {
            1 -> ErrorWithMessage(
                message = buf.getInt().let { len -> String(ByteArray(len).also { buf.get(it) }, Charsets.UTF_8) }
            )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Upper bound of 4 bytes for the tag, 4 for the length and at most 3 UTF-8 bytes per char, so
     * a 10-char message reserves 38 bytes.
     */
    override fun allocationSize(value: ErrorWithMessage): ULong {
        return 8UL + value.message.length.toULong() * 3UL
    }

    override fun write(value: ErrorWithMessage, buf: ByteBuffer) {
        buf.putInt(1)
        val encoded =
            Charsets.UTF_8.newEncoder().run {
                onMalformedInput(CodingErrorAction.REPORT)
                encode(CharBuffer.wrap(value.message))
            }
        buf.putInt(encoded.limit())
        buf.put(encoded)
    }
}
