/*
 * Bundles what one background effect holds: its track and processors, the CameraX analysis,
 * provider and lifecycle, two executors, the power profile, the capture plan and a coroutine
 * scope.
 */
package com.renvobex.meet.effects

import androidx.camera.core.ImageAnalysis
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.track.processing.video.VirtualBackgroundVideoProcessor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import livekit.org.webrtc.CameraXProvider

internal class EffectHandle(
    val track: LocalVideoTrack,
    val processor: VirtualBackgroundVideoProcessor,
    val throttled: ThrottledVideoProcessor,
    val analysis: ImageAnalysis,
    val analyzer: GuardedAnalyzer,
    val provider: CameraXProvider,
    val lifecycle: EffectLifecycle,
    val executor: ExecutorService,
    val frameExecutor: ExecutorService,
    val profile: PowerProfile,
    val plan: CapturePlan,
    val watch: CoroutineScope,
) {
    /**
     * Volatile flags, so a write on one thread is seen by reads on other threads without locking.
     */
    @Volatile
    var firstFrame = false

    @Volatile
    var segmenting = true

    @Volatile
    var published = false
}
