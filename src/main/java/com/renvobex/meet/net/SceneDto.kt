package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Полное состояние сцены. */
@Serializable
data class SceneDto(
    val scene: SceneState = SceneState(),
    val cameraEnabled: Boolean = false,
    val overlay: SceneOverlay? = null,
    val liveScreens: Int = 0,
)
