/*
 * Serializable room state covering status, join lock, speaker requests and recording.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to a live, unlocked room with recording idle.
 */
@Serializable
data class ModRoom(
    val status: String = "live",
    val speakerRequestsOpen: Boolean = false,
    val joinLocked: Boolean = false,
    val recordingPolicy: Boolean = false,
    val recording: String = "idle",
)
