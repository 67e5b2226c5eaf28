package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** Созданная комната. */
@Serializable
data class CreatedRoomDto(val id: String, val publicId: String, val status: String = "draft")
