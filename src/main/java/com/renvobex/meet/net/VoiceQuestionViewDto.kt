/*
 * Serializable view of one voice question; only id is required, and every other field falls back
 * to a default when absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class VoiceQuestionViewDto(
    val id: String,
    val durationMs: Long = 0,
    val status: String = "pending",
    val createdAt: String = "",
    val mine: Boolean = false,
    val hasAudio: Boolean = false,
    val authorName: String = "",
    val playedAt: String? = null,
)
