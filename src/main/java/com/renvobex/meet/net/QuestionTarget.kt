/*
 * Serializable question target whose displayName and role fall back to defaults when absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable data class QuestionTarget(
    val id: String,
    val displayName: String = "",
    val role: String = "speaker",
)
