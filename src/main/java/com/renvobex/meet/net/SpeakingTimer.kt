package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** A speaking timer envelope; `until` is required, the rest have defaults. */
@Serializable
data class SpeakingTimer(
    val until: String,
    val warnSeconds: Int = 30,
    val endAction: String = "alert",
    val ended: Boolean = false,
)
