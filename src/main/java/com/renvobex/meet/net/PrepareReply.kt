/*
 * Serializable prepare reply in which state must be present in input, while every other field
 * falls back to zero or null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class PrepareReply(
    val state: String,
    val epoch: Int = 0,
    val leaseMs: Long = 0,
    val livekit: LiveKitInfo? = null,
    val position: Int = 0,
    val readyMax: Int = 0,
)
