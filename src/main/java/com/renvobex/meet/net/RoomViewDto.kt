/*
 * Wraps one RoomView in a serializable envelope whose only field is room.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class RoomViewDto(val room: RoomView)
