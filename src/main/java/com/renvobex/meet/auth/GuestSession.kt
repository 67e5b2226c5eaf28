package com.renvobex.meet.auth

import kotlinx.serialization.Serializable

/** A guest entry: its bearer token, the name shown and when the token expires. */
@Serializable
data class GuestSession(val token: String, val displayName: String, val expiresAtMs: Long)
