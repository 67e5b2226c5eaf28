package com.renvobex.meet.room

/** Which show/hide/mute actions apply to one question. */
data class QuestionActions(
    val onPicture: Boolean = false,
    val canShow: Boolean = false,
    val canHide: Boolean = false,
    val muteMenu: Boolean = false,
    val authorMuted: Boolean = false,
)
