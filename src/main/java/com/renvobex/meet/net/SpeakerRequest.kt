package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** A speaker request. `status` defaults to `pending`. */
@Serializable
data class SpeakerRequest(
    val id: String,
    val status: String = "pending",
)
