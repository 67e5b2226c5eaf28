package com.renvobex.meet.effects

import c0.e0_2
import fc.f_2
import java.util.concurrent.ExecutorService
import ld.w_2
import livekit.org.webrtc.CameraXProvider
import zb.l_2

internal class EffectHandle(
    val track: l_2,
    val processor: f_2,
    val throttled: ThrottledVideoProcessor,
    val analysis: e0_2,
    val analyzer: GuardedAnalyzer,
    val provider: CameraXProvider,
    val lifecycle: EffectLifecycle,
    val executor: ExecutorService,
    val frameExecutor: ExecutorService,
    val profile: PowerProfile,
    val plan: CapturePlan,
    val watch: w_2,
) {
    /**
     * Volatile makes writes visible across threads, but does not make read-modify-write steps
     * atomic.
     */
    @Volatile
    var firstFrame = false

    @Volatile
    var segmenting = true

    @Volatile
    var published = false
}
