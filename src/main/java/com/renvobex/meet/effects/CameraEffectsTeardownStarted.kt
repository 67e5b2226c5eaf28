package com.renvobex.meet.effects

import fc.f_2
import java.util.concurrent.ExecutorService
import livekit.org.webrtc.CameraXProvider
import zb.l_2

/** Tears down a partially started effect that has no handle yet. */
internal suspend fun CameraEffects.teardownStarted(
    track: l_2?,
    processor: f_2?,
    provider: CameraXProvider?,
    lifecycle: EffectLifecycle,
    executor: ExecutorService,
    frameExecutor: ExecutorService,
) {
    // Passes null as the handle because none exists yet; track, processor and provider may also be
    // null.
    teardown(track, processor, provider, lifecycle, executor, frameExecutor, null)
}
