/*
 * Closes the pair's VoiceQueueController, then releases its VoiceRecorder, when Compose disposes
 * this effect.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import com.renvobex.meet.room.VoiceQueueController
import com.renvobex.meet.session.VoiceRecorder

private class VoiceQueueDisposable(
    private val voiceQueue: Pair<*, *>,
) : DisposableEffectResult {
    /**
     * The casts throw if first or second holds another type.
     */
    override fun dispose() {
        (voiceQueue.first as VoiceQueueController).close()
        (voiceQueue.second as VoiceRecorder).release()
    }
}
