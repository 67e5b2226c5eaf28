package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Attendance counts: present, listeners, speakers and moderators. */
@Serializable
data class Presence(
    val present: Int = 0,
    val listeners: Int = 0,
    val speakers: Int = 0,
    val moderators: Int = 0,
)
