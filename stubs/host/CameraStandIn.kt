// Stand-in of the device camera for tests (stubs/host): Robolectric's camera shadows list cameras
// but deliver no images. [Camera.install] adds a front camera to Robolectric's CameraManager, as
// WebRTC's Camera2 enumerator reads it. With [ShadowCameraCapturer] in a test's @Config, WebRTC's
// camera capturer hands frames of a made-up scene to the observer the app attached (and tells the
// camera events the SDK listens to), and each image analysis of a registered CameraX provider,
// which the CameraX stand-in leaves unbound, gets the same scene as images for the analyzer the app
// set on it. The scene: a still checkerboard with a grey block, the person, moving across it.
// [Camera.error] makes the camera fail as a device's does.
package stub.host

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Range
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import io.livekit.android.room.track.video.CameraCapturerUtils
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import livekit.org.webrtc.CameraVideoCapturer
import livekit.org.webrtc.CameraXProvider
import livekit.org.webrtc.CapturerObserver
import livekit.org.webrtc.JavaI420Buffer
import livekit.org.webrtc.VideoFrame
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers

object Camera {
    const val WIDTH = 320
    const val HEIGHT = 180
    private const val FPS = 10
    internal const val PERIOD_MS = 1000L / FPS
    val thread = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera-standin").apply { isDaemon = true } }
    /** The camera events of the capturers capturing now. */
    internal val capturing = CopyOnWriteArraySet<CameraVideoCapturer.CameraEventsHandler>()

    /** The camera fails, as a device's camera reports an error to those capturing. */
    fun error(what: String) = capturing.forEach { it.onCameraError(what) }

    /** Adds front camera "1" (one 320x180 format, 10 fps) to the CameraManager. */
    fun install(context: Context) {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(c).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
            set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(FPS, FPS)))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(WIDTH, HEIGHT)).build())
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("1", c)
    }

    /** The scene's luminance in frame [n]: checkerboard of 8-pixel squares, a 60x120 block moving 4 pixels a frame. */
    fun luma(n: Long): ByteArray {
        val left = 30 + (n * 4 % (WIDTH - 120)).toInt()
        return ByteArray(WIDTH * HEIGHT) { i ->
            val x = i % WIDTH
            val y = i / WIDTH
            (if (x in left until left + 60 && y in 40 until 160) 128 else if ((x / 8 + y / 8) % 2 == 0) 16 else 235).toByte()
        }
    }

    private fun direct(bytes: ByteArray) = ByteBuffer.allocateDirect(bytes.size).put(bytes).apply { flip() }

    private fun chroma() = ByteArray(WIDTH / 2 * HEIGHT / 2) { 128.toByte() }

    internal fun frame(n: Long): VideoFrame = VideoFrame(
        JavaI420Buffer.wrap(WIDTH, HEIGHT, direct(luma(n)), WIDTH, direct(chroma()), WIDTH / 2, direct(chroma()), WIDTH / 2, null),
        0, n * 1_000_000_000L / FPS,
    )

    /** Frame [n] as an image for each analyzer set on an image analysis of a registered CameraX provider. */
    internal fun analyze(n: Long) {
        val providers = ReflectionHelpers.getStaticField<List<Any>>(CameraCapturerUtils::class.java, "cameraProviders").toList()
        for (analysis in providers.filterIsInstance<CameraXProvider>().flatMap { it.useCases }.filterIsInstance<ImageAnalysis>()) {
            val analyzer = ReflectionHelpers.getField<ImageAnalysis.Analyzer?>(analysis, "mSubscribedAnalyzer") ?: continue
            val executor = ReflectionHelpers.getField<Executor>(analysis, "mSubscribedAnalyzerExecutor")
            runCatching { executor.execute { analyzer.analyze(Image(n)) } }
        }
    }

    private class Plane(bytes: ByteArray, private val stride: Int) : ImageProxy.PlaneProxy {
        private val data = direct(bytes)
        override fun getRowStride() = stride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = data
    }

    private class Image(private val n: Long) : ImageProxy {
        private var crop = Rect(0, 0, WIDTH, HEIGHT)
        private val planes = arrayOf<ImageProxy.PlaneProxy>(Plane(luma(n), WIDTH), Plane(chroma(), WIDTH / 2), Plane(chroma(), WIDTH / 2))
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, WIDTH, HEIGHT) }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = WIDTH
        override fun getHeight() = HEIGHT
        override fun getPlanes() = planes
        override fun getImage(): android.media.Image? = null
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = n * 1_000_000_000L / FPS
            override fun getRotationDegrees() = 0
            override fun populateExifData(builder: ExifData.Builder) {}
        }
    }
}

/** WebRTC's camera capturer: capture feeds the scene to its observer instead of opening a camera session. */
@Implements(className = "livekit.org.webrtc.CameraCapturer")
class ShadowCameraCapturer {
    @RealObject lateinit var real: Any
    private var feed: ScheduledFuture<*>? = null

    private val observer get() = ReflectionHelpers.getField<CapturerObserver>(real, "capturerObserver")
    private val events get() = ReflectionHelpers.getField<CameraVideoCapturer.CameraEventsHandler>(real, "eventsHandler")

    @Implementation
    fun startCapture(width: Int, height: Int, framerate: Int) {
        if (feed != null) return
        val observer = observer
        val events = events
        events.onCameraOpening(ReflectionHelpers.getField(real, "cameraName"))
        observer.onCapturerStarted(true)
        Camera.capturing.add(events)
        var n = 0L
        feed = Camera.thread.scheduleAtFixedRate({
            if (n == 0L) events.onFirstFrameAvailable()
            val frame = Camera.frame(n)
            observer.onFrameCaptured(frame)
            frame.release()
            Camera.analyze(n++)
        }, 0, Camera.PERIOD_MS, TimeUnit.MILLISECONDS)
    }

    @Implementation
    fun stopCapture() {
        val f = feed ?: return
        feed = null
        f.cancel(false)
        Camera.thread.submit {}.get()
        Camera.capturing.remove(events)
        observer.onCapturerStopped()
        events.onCameraClosed()
    }
}
