/*
 * Passes straight through to onNetworkBack on the given voice question controller.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.VoiceQuestionController

private suspend fun watchNetworkBack(voice: VoiceQuestionController) {
    voice.onNetworkBack()
}
