package com.renvobex.meet.ui

import com.renvobex.meet.room.VoiceQuestionController

/** Coroutine body launched by VoiceQuestionBox: polls the voice question controller once. */
internal suspend fun pollVoiceQuestions(controller: VoiceQuestionController) {
    // A single call with no loop or delay here.
    controller.poll()
}
