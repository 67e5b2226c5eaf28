package com.renvobex.meet.room

/** Which moderation actions apply to one participant. */
data class PersonActions(
    val promote: Boolean = false,
    val closeRequests: Boolean = false,
    val openRequests: Boolean = false,
    val restrictSpeaking: Boolean = false,
    val liftSpeaking: Boolean = false,
)
