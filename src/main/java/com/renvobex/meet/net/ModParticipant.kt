/*
 * Holds one participant as a serializable record where only id is required and other fields take
 * their defaults.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * When decoding supplies only an id, the result is a webrtc listener with no media, timer or
 * question mute.
 */
@Serializable
data class ModParticipant(
    val id: String,
    val identity: String = "",
    val displayName: String = "",
    val avatar: AvatarDto? = null,
    val role: String = "listener",
    val transport: String = "webrtc",
    val media: ModMedia? = null,
    val timer: SpeakingTimer? = null,
    val acting: Boolean = false,
    val restrictions: Restrictions = Restrictions(),
    val questionMutedUntil: String? = null,
)
