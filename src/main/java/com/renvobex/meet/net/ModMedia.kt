package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Media flags carried by a [ModParticipant]. */
@Serializable
data class ModMedia(
    val canPublish: Boolean = false,
    val micPublished: Boolean = false,
    val micMuted: Boolean = true,
    val cameraPublished: Boolean = false,
)
