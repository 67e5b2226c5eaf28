/*
 * Carries one question for kotlinx serialization; only id has no default, so decoding fails
 * without it.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class QuestionDto(
    val id: String,
    val authorName: String = "",
    val body: String = "",
    val assigneeParticipantId: String? = null,
    val assigneeName: String? = null,
    val status: String = "open",
    val createdAt: String = "",
    val answeredAt: String? = null,
    val answeredByName: String? = null,
    val mine: Boolean = false,
    val authorParticipantId: String? = null,
    val authorMutedUntil: String? = null,
)
