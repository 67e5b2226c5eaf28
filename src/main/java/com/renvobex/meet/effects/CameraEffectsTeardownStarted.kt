/*
 * Forwards the resources from a start that failed before a handle existed to the shared teardown.
 */
package com.renvobex.meet.effects

import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.track.processing.video.VirtualBackgroundVideoProcessor
import java.util.concurrent.ExecutorService
import livekit.org.webrtc.CameraXProvider

/** Tears down a partially started effect that has no handle yet. */
internal suspend fun CameraEffects.teardownStarted(
    track: LocalVideoTrack?,
    processor: VirtualBackgroundVideoProcessor?,
    provider: CameraXProvider?,
    lifecycle: EffectLifecycle,
    executor: ExecutorService,
    frameExecutor: ExecutorService,
) {
    // Passes null as the handle because none was built; the track, processor and provider may also
    // be null here.
    teardown(track, processor, provider, lifecycle, executor, frameExecutor, null)
}
