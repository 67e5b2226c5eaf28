// Stand-in for LiveKit track-processors' VirtualBackgroundVideoProcessor (not served), written from
// the app's callers (effects/CameraEffects.kt, CameraEffectsCreateFrameRenderer.kt) with only the
// members they use. The camera's analysis images feed [imageAnalyzer], which keeps the latest person
// mask (PersonSegmenter); each captured frame then goes to the sink with its background blurred by
// [blur] or replaced by [backgroundImage] where the mask says so, or unchanged while the processor
// is off or no mask has come yet. Work runs on the dispatcher it is given, on the CPU.
package io.livekit.android.track.processing.video

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import io.livekit.android.room.track.video.NoDropVideoProcessor
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import livekit.org.webrtc.EglBase
import livekit.org.webrtc.JavaI420Buffer
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink

class VirtualBackgroundVideoProcessor(
    private val eglBase: EglBase,
    dispatcher: CoroutineDispatcher,
    initialBlurRadius: Float = 16f,
) : NoDropVideoProcessor() {
    /** The blur applied to the background when no [backgroundImage] is set. */
    class Blur(@Volatile var radius: Float)

    val blur = Blur(initialBlurRadius)
    @Volatile var enabled = true
    @Volatile var backgroundImage: Bitmap? = null
    /** Set after changing [backgroundImage]; the next frame takes the new picture. */
    @Volatile var backgroundImageNeedsUpdating = false

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val segmenter = PersonSegmenter()
    @Volatile private var mask: PersonSegmenter.Mask? = null
    @Volatile private var sink: VideoSink? = null
    private var picture: Array<ByteArray>? = null
    private var pictureSize = 0 to 0

    val imageAnalyzer = ImageAnalysis.Analyzer { image ->
        image.use {
            val luma = it.planes[0]
            mask = segmenter.segment(luma.buffer, luma.rowStride, it.width, it.height)
        }
    }

    override fun setSink(sink: VideoSink?) { this.sink = sink }
    override fun onCapturerStarted(success: Boolean) {}
    override fun onCapturerStopped() {}

    override fun onFrameCaptured(frame: VideoFrame) {
        val out = sink ?: return
        val m = mask
        if (!enabled || m == null) { out.onFrame(frame); return }
        frame.retain()
        scope.launch {
            try {
                val made = compose(frame, m)
                try { out.onFrame(made) } finally { made.release() }
            } finally {
                frame.release()
            }
        }
    }

    private fun compose(frame: VideoFrame, m: PersonSegmenter.Mask): VideoFrame {
        val src = frame.buffer.toI420() ?: return frame.also { it.retain() }
        val w = src.width; val h = src.height; val cw = (w + 1) / 2; val ch = (h + 1) / 2
        val planes = try {
            arrayOf(copy(src.dataY, src.strideY, w, h), copy(src.dataU, src.strideU, cw, ch), copy(src.dataV, src.strideV, cw, ch))
        } finally { src.release() }
        val back = backgroundFor(w, h) ?: blur.radius.toInt().let { r ->
            arrayOf(boxBlur(planes[0], w, h, r), boxBlur(planes[1], cw, ch, r / 2), boxBlur(planes[2], cw, ch, r / 2))
        }
        for ((p, pw, ph, scale) in listOf(Quad(0, w, h, 1), Quad(1, cw, ch, 2), Quad(2, cw, ch, 2))) {
            for (y in 0 until ph) for (x in 0 until pw) {
                val mx = (x * scale * m.width / w).coerceAtMost(m.width - 1)
                val my = (y * scale * m.height / h).coerceAtMost(m.height - 1)
                if (!m.isPerson(mx, my)) planes[p][y * pw + x] = back[p][y * pw + x]
            }
        }
        val direct = planes.map { ByteBuffer.allocateDirect(it.size).put(it).apply { flip() } }
        val buffer = JavaI420Buffer.wrap(w, h, direct[0], w, direct[1], cw, direct[2], cw, null)
        return VideoFrame(buffer, frame.rotation, frame.timestampNs)
    }

    private data class Quad(val plane: Int, val width: Int, val height: Int, val scale: Int)

    /** The background picture as I420 planes of this frame size, converted again when it changes. */
    private fun backgroundFor(w: Int, h: Int): Array<ByteArray>? {
        val image = backgroundImage ?: return null
        if (picture == null || backgroundImageNeedsUpdating || pictureSize != (w to h)) {
            backgroundImageNeedsUpdating = false
            val scaled = Bitmap.createScaledBitmap(image, w, h, true)
            val argb = IntArray(w * h).also { scaled.getPixels(it, 0, w, 0, 0, w, h) }
            val cw = (w + 1) / 2
            val y = ByteArray(w * h); val u = ByteArray(cw * ((h + 1) / 2)); val v = ByteArray(u.size)
            for (i in argb.indices) {
                val r = argb[i] shr 16 and 0xff; val g = argb[i] shr 8 and 0xff; val b = argb[i] and 0xff
                y[i] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
                val c = (i / w / 2) * cw + (i % w) / 2
                u[c] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
                v[c] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
            }
            picture = arrayOf(y, u, v); pictureSize = w to h
        }
        return picture
    }

    private fun copy(src: ByteBuffer, stride: Int, w: Int, h: Int): ByteArray {
        val out = ByteArray(w * h)
        for (y in 0 until h) for (x in 0 until w) out[y * w + x] = src.get(y * stride + x)
        return out
    }

    /** A box blur of radius [r], rows then columns. */
    private fun boxBlur(p: ByteArray, w: Int, h: Int, r: Int): ByteArray {
        if (r <= 0) return p.copyOf()
        fun pass(src: ByteArray, len: Int, lines: Int, at: (Int, Int) -> Int): ByteArray {
            val out = ByteArray(src.size)
            for (l in 0 until lines) for (i in 0 until len) {
                var sum = 0; var n = 0
                for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) { sum += src[at(l, k)].toInt() and 0xff; n++ }
                out[at(l, i)] = (sum / n).toByte()
            }
            return out
        }
        val rows = pass(p, w, h) { l, i -> l * w + i }
        return pass(rows, h, w) { l, i -> i * w + l }
    }

    fun dispose() {
        scope.cancel()
        sink = null
        mask = null
        picture = null
    }
}
