/*
 * Serializes a TrackDescriptor in a fixed order: name and protocol as length-prefixed UTF-8, a
 * one-byte backed-up flag, then source and backup codec, each after a one-byte presence flag.
 * read, write and allocationSize must stay in step; source delegates to TrackDescriptorConverter
 * and the codec is an int tag.
 */
package io.livekit.uniffi

import datatrack.TrackDescriptor
import variants.CodecEighth
import variants.CodecFifth
import variants.CodecFirst
import variants.CodecFourth
import app.types.CodecOther
import variants.CodecSecond
import variants.CodecSeventh
import variants.CodecSixth
import variants.CodecThird
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

internal object DataTrackInfoConverter : FfiConverterRustBuffer<TrackDescriptor> {
    /**
     * Named arguments are evaluated in the order written, which is the order fields are consumed
     * from the buffer, so they must not be reordered.
     */
    override fun read(buf: ByteBuffer): TrackDescriptor =
        TrackDescriptor(
            trackName = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8),
            protocol = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8),
            isBackedUp = buf.get().toInt() != 0,
            source =
                if (buf.get().toInt() != 0) TrackDescriptorConverter.read(buf) else {
                    null
                },
            backupCodec =
                if (buf.get().toInt() != 0) {
                    // Tags 1 to 8 give fixed codec objects, 9 reads a following length-prefixed
                    // string, and anything else throws RuntimeException.
                    when (buf.getInt()) {
                        1 -> CodecFirst
                        2 -> CodecSecond
                        3 -> CodecThird
                        4 -> CodecFourth
                        5 -> CodecFifth
                        6 -> CodecSixth
                        7 -> CodecSeventh
                        8 -> CodecEighth
                        9 -> CodecOther(String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8))
                        else -> throw RuntimeException("invalid enum value, something is very wrong!!")
                    }
                } else {
                    null
                },
        )

    /**
     * Returns an upper bound: each string reserves a 4-byte prefix plus 3 bytes per char. For
     * trackName "cam", protocol "rtp" and both optionals absent, the total is 13 + 13 + 1 + 1 + 1
     * = 29.
     */
    override fun allocationSize(value: TrackDescriptor) =
        sequenceOf(
            value.trackName.length.toULong() * 3UL + 4UL,
            value.protocol.length.toULong() * 3UL + 4UL,
            1UL,
            1UL +
                (value.source?.let { TrackDescriptorConverter.allocationSize(it) } ?: 0UL),
            1UL +
                (
                    value.backupCodec?.let {
                        // Fixed codecs need only the 4-byte tag.
                        when (it) {
                            is CodecFirst, is CodecSecond, is CodecThird, is CodecFourth,
                            is CodecFifth, is CodecSixth, is CodecSeventh, is CodecEighth,
                            -> 4UL
                            // Tag, length prefix and up to three bytes per character.
                            is CodecOther -> 8UL + it.value.length.toULong() * 3UL
                        }
                    } ?: 0UL
                ),
        ).sum()

    /**
     * Writes in the same order that read consumes, putting 1 or 0 before each optional body.
     */
    override fun write(
        value: TrackDescriptor,
        buf: ByteBuffer,
    ) {
        StringConverter.write(value.trackName, buf)
        StringConverter.write(value.protocol, buf)
        buf.put(if (value.isBackedUp) 1.toByte() else 0.toByte())
        buf.put(if (value.source != null) 1.toByte() else 0.toByte())
        value.source?.let { TrackDescriptorConverter.write(it, buf) }
        buf.put(if (value.backupCodec != null) 1.toByte() else 0.toByte())
        value.backupCodec?.let {
            when (it) {
                is CodecFirst -> buf.putInt(1)
                is CodecSecond -> buf.putInt(2)
                is CodecThird -> buf.putInt(3)
                is CodecFourth -> buf.putInt(4)
                is CodecFifth -> buf.putInt(5)
                is CodecSixth -> buf.putInt(6)
                is CodecSeventh -> buf.putInt(7)
                is CodecEighth -> buf.putInt(8)
                is CodecOther -> {
                    // With REPORT, malformed input such as a lone surrogate throws
                    // CharacterCodingException; the length written is the encoded byte count, not
                    // the char count.
                    buf.putInt(9)
                    val encoded =
                        Charsets.UTF_8.newEncoder().run {
                            onMalformedInput(CodingErrorAction.REPORT)
                            encode(CharBuffer.wrap(it.value))
                        }
                    buf.putInt(encoded.limit())
                    buf.put(encoded)
                }
            }
        }
    }
}
