/*
 * Holds the current participant's state as a kotlinx.serialization model; decoding requires only
 * role, and every other property takes its declared default when the input omits it.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Absent request, timer, hls, questionMutedUntil and prepare decode as null, while presence and
 * restrictions get default instances.
 */
@Serializable
data class Me(
    val role: String,
    val state: String = "active",
    val transport: String = "webrtc",
    val request: SpeakerRequest? = null,
    val participantId: String = "",
    val acting: Boolean = false,
    val timer: SpeakingTimer? = null,
    val presence: Presence = Presence(),
    val serverTime: String = "",
    val hls: HlsInfo? = null,
    val questionMutedUntil: String? = null,
    val restrictions: Restrictions = Restrictions(),
    val dismissed: Boolean = false,
    val stagePrepare: Boolean = false,
    val prepare: PrepareState? = null,
)
