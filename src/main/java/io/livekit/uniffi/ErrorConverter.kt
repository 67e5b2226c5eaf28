/*
 * Converts ErrorKind values across the buffer boundary using an int tag from 1 to 4. Reading
 * expects each tag to be followed by a length-prefixed UTF-8 message, while writing emits just the
 * four-byte tag, which is what allocationSize reserves.
 */
package io.livekit.uniffi

import datatrack.ErrorFirst
import datatrack.ErrorFourth
import datatrack.ErrorKind
import datatrack.ErrorSecond
import datatrack.ErrorThird
import java.nio.ByteBuffer

internal object ErrorConverter : FfiConverterRustBuffer<ErrorKind> {
    override fun read(buf: ByteBuffer): ErrorKind {
        // The tag selects the variant, and each message is an int byte count followed by that many
        // UTF-8 bytes; a tag outside 1 to 4 throws RuntimeException.
        return when (buf.getInt()) {
            1 -> ErrorFirst(buf.getInt().let { len -> String(ByteArray(len).also { buf.get(it) }, Charsets.UTF_8) })
            2 -> ErrorSecond(buf.getInt().let { len -> String(ByteArray(len).also { buf.get(it) }, Charsets.UTF_8) })
            3 -> ErrorThird(buf.getInt().let { len -> String(ByteArray(len).also { buf.get(it) }, Charsets.UTF_8) })
            4 -> ErrorFourth(buf.getInt().let { len -> String(ByteArray(len).also { buf.get(it) }, Charsets.UTF_8) })
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: ErrorKind): ULong = 4UL

    // Only the variant tag is written; the message is not.
    override fun write(
        value: ErrorKind,
        buf: ByteBuffer,
    ) {
        when (value) {
            is ErrorFirst -> {
                buf.putInt(1)
            }
            is ErrorSecond -> {
                buf.putInt(2)
            }
            is ErrorThird -> {
                buf.putInt(3)
            }
            is ErrorFourth -> {
                buf.putInt(4)
            }
        }
    }
}
