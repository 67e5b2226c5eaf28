/*
 * Serializable wrapper whose single required field is the user, decoded as UserDto.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AuthMeDto(val user: UserDto)
