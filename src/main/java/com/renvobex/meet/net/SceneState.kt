package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Scene envelope. `mode` defaults to "auto"; `pinnedIdentity` and `image`
 * are optional and `version` defaults to 0.
 */
@Serializable
data class SceneState(
    val mode: String = "auto",
    val pinnedIdentity: String? = null,
    val image: SceneImage? = null,
    val version: Int = 0,
)
