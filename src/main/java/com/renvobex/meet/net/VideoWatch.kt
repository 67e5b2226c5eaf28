/*
 * Serializable video watch state; any field absent from the decoded input falls back to its
 * declared default.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class VideoWatch(
    val state: String = "starting",
    val sessionId: String = "",
    val playlistUrl: String = "",
    val heartbeatSeconds: Int = 20,
    val expiresInSeconds: Int = 60,
    val retryAfterSeconds: Int = 3,
)
