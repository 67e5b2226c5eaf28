package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * The server's current voice-question limits.
 */
@Serializable
data class VoiceLimitsDto(
    val maxSeconds: Int = 180,
    private val maxBytes: Long = 4L * 1024L * 1024L,
    val maxPerUser: Int = 1,
    private val minIntervalSeconds: Int = 0,
)
