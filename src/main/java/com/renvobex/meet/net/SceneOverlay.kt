package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Оверлей сцены: вопрос, подпись и текст. */
@Serializable
data class SceneOverlay(
    val questionId: String = "",
    val label: String = "",
    val text: String = "",
)
