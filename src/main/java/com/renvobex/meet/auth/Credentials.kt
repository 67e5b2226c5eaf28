package com.renvobex.meet.auth

import kotlinx.serialization.Serializable

/**
 * An account session as the vault keeps it. [retryKey] is set while a refresh is unconfirmed, so
 * the repeated refresh reuses it.
 */
@Serializable
data class Credentials(
    val accessToken: String,
    val refreshToken: String,
    val accessExpiresAtMs: Long,
    val refreshExpiresAtMs: Long,
    val userId: String,
    val displayName: String,
    val role: String,
    val retryKey: String? = null,
)
