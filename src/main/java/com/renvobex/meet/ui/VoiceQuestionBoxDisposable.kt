package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.t_2

/** Disposal of VoiceQuestionBox's effect: detaches the observer from the owner's lifecycle. */
internal class VoiceQuestionBoxDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: t_2,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts with new keys.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.b(observer)
    }
}
