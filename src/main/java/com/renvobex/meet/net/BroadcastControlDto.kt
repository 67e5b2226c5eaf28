/*
 * Serializable wrapper around one BroadcastControl; if the "control" field is missing, decoding
 * fills in a default instance.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastControlDto(
    val control: BroadcastControl = BroadcastControl(),
)
