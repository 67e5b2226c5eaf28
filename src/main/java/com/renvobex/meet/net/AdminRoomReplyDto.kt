/*
 * Wraps one AdminRoomDto, serialized under the key room.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AdminRoomReplyDto(val room: AdminRoomDto)
