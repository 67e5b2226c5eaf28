/*
 * Closes the VoiceQuestionController once Compose disposes the effect that returned this object;
 * nothing else happens on disposal.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import com.renvobex.meet.room.VoiceQuestionController

private class VoiceControllerDisposable(
    private val controller: VoiceQuestionController,
) : DisposableEffectResult {
    override fun dispose() {
        controller.close()
    }
}
