/*
 * Room list payload; a missing rooms key decodes to an empty list.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class RoomListDto(
    val rooms: List<RoomListItem> = emptyList(),
)
