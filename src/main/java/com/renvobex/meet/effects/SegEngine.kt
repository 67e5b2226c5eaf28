package com.renvobex.meet.effects

import android.content.Context
import io.livekit.android.track.processing.video.VirtualBackgroundVideoProcessor
import java.util.concurrent.ExecutorService
import livekit.org.webrtc.EglBase

/** Builds the processor that segments the person and draws the chosen background. */
internal object SegEngine {
    fun create(
        context: Context,
        egl: EglBase,
        frameExecutor: ExecutorService,
        settings: EffectSettings,
    ): VirtualBackgroundVideoProcessor = createFrameRenderer(egl, frameExecutor, settings)
}
