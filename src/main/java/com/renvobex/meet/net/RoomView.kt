package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * A room's state as received from the server.
 */
@Serializable
data class RoomView(
    val publicId: String = "",
    val title: String = "",
    val description: String = "",
    val status: String = "live",
    val accessMode: String = "public",
    val accessPin: Boolean = false,
    val recording: Boolean = false,
    val speakerRequestsOpen: Boolean = false,
    val joinLocked: Boolean = false,
    val broadcastLive: Boolean = false,
    val questionsEnabled: Boolean = false,
    val reactionsEnabled: Boolean = false,
    val presentation: Boolean = false,
    val cameraEnabled: Boolean = false,
    val viewerVideo: ViewerVideo = ViewerVideo(),
    /** The room's cover photo, or null when none is set. */
    val cover: RoomCoverDto? = null,
)
