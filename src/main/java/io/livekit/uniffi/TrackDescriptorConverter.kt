/*
 * Serializes TrackOptions as a length-prefixed UTF-8 name followed by the source kind. Reading
 * decodes the kind inline from an int tag, with tag 9 carrying a length-prefixed string, while
 * sizing and writing hand the kind to TrackKindConverter, so both encodings must agree.
 */
package io.livekit.uniffi

import datatrack.TrackOptions
import uniffi.livekit_datatrack.TrackKindConverter
import variants.KindCustom
import variants.KindEighth
import variants.KindFifth
import variants.KindFirst
import variants.KindFourth
import variants.KindSecond
import variants.KindSeventh
import variants.KindSixth
import variants.KindThird
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

internal object TrackDescriptorConverter : FfiConverterRustBuffer<TrackOptions> {
    /**
     * The name comes first, then the kind; tags 1 to 8 give fixed objects, 9 reads a string, and
     * any other tag throws RuntimeException.
     */
    override fun read(buf: ByteBuffer): TrackOptions =
        TrackOptions(
            name = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8),
            source =
                when (buf.getInt()) {
                    1 -> KindFirst
                    2 -> KindSecond
                    3 -> KindThird
                    4 -> KindFourth
                    5 -> KindFifth
                    6 -> KindSixth
                    7 -> KindSeventh
                    8 -> KindEighth
                    9 -> KindCustom(String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8))
                    else -> throw RuntimeException("invalid enum value, something is very wrong!!")
                },
        )

    /**
     * Upper bound: a 5-char name reserves 5 * 3 + 4 = 19 bytes before the kind's own size.
     */
    override fun allocationSize(value: TrackOptions) =
        sequenceOf(
            value.name.length.toULong() * 3UL + 4UL,
            TrackKindConverter.allocationSize(value.source),
        ).sum()

    override fun write(
        value: TrackOptions,
        buf: ByteBuffer,
    ) {
        val encoded =
            Charsets.UTF_8.newEncoder().run {
                onMalformedInput(CodingErrorAction.REPORT)
                encode(CharBuffer.wrap(value.name))
            }
        buf.putInt(encoded.limit())
        buf.put(encoded)
        TrackKindConverter.write(value.source, buf)
    }
}
