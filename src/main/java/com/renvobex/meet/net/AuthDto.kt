/*
 * Serializable access and refresh tokens with their expiry strings and a user; only
 * deviceSessionId may be absent when decoding.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AuthDto(
    val accessToken: String,
    val refreshToken: String,
    val accessExpiresAt: String,
    val refreshExpiresAt: String,
    val deviceSessionId: String = "",
    val user: UserDto,
)
