// Stand-in for the person segmenter behind LiveKit's virtual-background processor (ML Kit's
// selfie segmentation, which isn't served). Plain work instead of a model: it learns the scene's
// luminance where nothing moves, and pixels that differ from it count as the person.
package io.livekit.android.track.processing.video

import java.nio.ByteBuffer
import kotlin.math.abs

class PersonSegmenter(private val threshold: Int = 24, private val learnRate: Float = 0.05f) {
    /** Person (true) or background (false), one entry per analysed pixel. */
    class Mask(val width: Int, val height: Int, private val person: BooleanArray) {
        fun isPerson(x: Int, y: Int): Boolean = person[y * width + x]
    }

    private var scene: FloatArray? = null

    /** Segments one luminance plane ([rowStride] bytes a row). */
    fun segment(luma: ByteBuffer, rowStride: Int, width: Int, height: Int): Mask {
        fun at(i: Int) = (luma.get((i / width) * rowStride + i % width).toInt() and 0xff).toFloat()
        val model = scene?.takeIf { it.size == width * height }
            ?: FloatArray(width * height) { at(it) }.also { scene = it }
        val person = BooleanArray(width * height)
        for (i in person.indices) {
            val v = at(i)
            person[i] = abs(v - model[i]) > threshold
            // Only background pixels teach the model, so a person who keeps still stays a person.
            if (!person[i]) model[i] += (v - model[i]) * learnRate
        }
        return Mask(width, height, person)
    }
}
