package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Wire form of a created guest. */
@Serializable
data class GuestDto(val token: String, val displayName: String = "", val expiresAt: String = "")
