// Stand-in for LiveKit's CameraX helper (CameraXHelper, CameraXProvider), which no served package
// holds. Written from the app's callers (effects/CameraEffects.kt), with only the members they use.
// CameraX's camera binding (camera-lifecycle, camera-camera2) isn't served either, so the provider
// captures through WebRTC's Camera2 capturer and keeps the use cases it was given unbound: their
// analyzers get no images here.
package livekit.org.webrtc

import android.content.Context
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import io.livekit.android.room.track.LocalVideoTrackOptions
import io.livekit.android.room.track.video.CameraCapturerUtils
import io.livekit.android.room.track.video.CameraCapturerWithSize
import io.livekit.android.room.track.video.CameraEventsDispatchHandler

object CameraXHelper {
    /** A camera provider for LiveKit's capturer registry, tied to [lifecycleOwner] and [useCases]. */
    fun createCameraProvider(lifecycleOwner: LifecycleOwner, useCases: Array<out UseCase>): CameraXProvider =
        CameraXProvider(lifecycleOwner, useCases.toList())
}

class CameraXProvider(
    val lifecycleOwner: LifecycleOwner,
    val useCases: List<UseCase>,
) : CameraCapturerUtils.CameraProvider {
    /** Ranked above LiveKit's own Camera1 (1) and Camera2 (2) providers. */
    override val cameraVersion: Int = 3

    override fun isSupported(context: Context): Boolean = Camera2Enumerator.isSupported(context)

    override fun provideEnumerator(context: Context): CameraEnumerator = Camera2Enumerator(context)

    override fun provideCapturer(
        context: Context,
        options: LocalVideoTrackOptions,
        eventsHandler: CameraEventsDispatchHandler,
    ): VideoCapturer {
        val enumerator = provideEnumerator(context)
        val deviceId = options.deviceId ?: enumerator.deviceNames.first()
        return Capturer(enumerator, deviceId, Camera2Capturer(context, deviceId, eventsHandler), eventsHandler)
    }

    /** WebRTC's Camera2 capturer, with the size lookup LiveKit asks of camera capturers. */
    private class Capturer(
        private val enumerator: CameraEnumerator,
        private val deviceId: String,
        camera: Camera2Capturer,
        eventsHandler: CameraEventsDispatchHandler,
    ) : CameraCapturerWithSize(eventsHandler), CameraVideoCapturer by camera {
        override fun findCaptureFormat(width: Int, height: Int): Size = CameraEnumerationAndroid.getClosestSupportedSize(
            enumerator.getSupportedFormats(deviceId).map { Size(it.width, it.height) }, width, height,
        )
    }
}
