package com.renvobex.meet.effects

import io.livekit.android.track.processing.video.VirtualBackgroundVideoProcessor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.asCoroutineDispatcher
import livekit.org.webrtc.EglBase

// The processor runs on the frame executor and starts with the configured blur radius.
internal fun createFrameRenderer(
    root: EglBase,
    frameExecutor: ExecutorService,
    settings: EffectSettings
): VirtualBackgroundVideoProcessor = VirtualBackgroundVideoProcessor(
    root,
    frameExecutor.asCoroutineDispatcher(),
    settings.blur.radius,
)
