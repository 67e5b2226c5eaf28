package com.renvobex.meet.effects

import fc.f_2
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.asCoroutineDispatcher
import livekit.org.webrtc.EglBase

// The processor runs on the frame executor and starts with the configured blur radius.
internal fun createFrameRenderer(
    root: EglBase,
    frameExecutor: ExecutorService,
    settings: EffectSettings
): f_2 = f_2(
    root,
    frameExecutor.asCoroutineDispatcher(),
    settings.blur.radius,
)
