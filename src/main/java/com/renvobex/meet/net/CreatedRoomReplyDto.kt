/*
 * Serializable reply that wraps the created room in a single `room` field.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class CreatedRoomReplyDto(val room: CreatedRoomDto)
