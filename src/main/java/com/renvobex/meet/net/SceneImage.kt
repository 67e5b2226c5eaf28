package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Изображение сцены: вид, id ассета и URL. */
@Serializable
data class SceneImage(
    val kind: String,
    val assetId: String? = null,
    val url: String = "",
)
