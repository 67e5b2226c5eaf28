/*
 * Serializable user record with an id, a display name and a role.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Decoding requires id and displayName; a missing role becomes "member".
 */
@Serializable
data class UserDto(
    val id: String,
    val displayName: String,
    val role: String = "member"
)
