/*
 * Serializable join reply where only transport, role and identity are required; absent LiveKit,
 * audio or HLS sections decode as null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class JoinResult(
    val transport: String,
    val role: String,
    val identity: String,
    val displayName: String = "",
    val livekit: LiveKitInfo? = null,
    val audio: AudioPolicy? = null,
    val hls: HlsInfo? = null,
    val room: RoomView = RoomView(),
)
