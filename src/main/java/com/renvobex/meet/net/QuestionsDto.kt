/*
 * Serializable state for questions: feature flags, visibility, question and target lists, and an
 * optional mutedUntil; absent fields decode as disabled, managers, empty lists or null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable data class QuestionsDto(
    val enabled: Boolean = false,
    val visibility: String = "managers",
    val readable: Boolean = false,
    val questions: List<QuestionDto> = emptyList(),
    val targets: List<QuestionTarget> = emptyList(),
    val mutedUntil: String? = null,
)
