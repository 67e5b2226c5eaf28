package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Disposal of VoiceQuestionBox's effect: detaches the observer from the owner's lifecycle. */
internal class VoiceQuestionBoxDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts with new keys.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
