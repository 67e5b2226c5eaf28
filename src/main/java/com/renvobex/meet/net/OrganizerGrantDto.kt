/*
 * Serializable grant record where any field absent from input decodes to its default: empty
 * status, zero rooms, no recording, null capacity.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable data class OrganizerGrantDto(
    val status: String = "",
    val maxActiveRooms: Int = 0,
    val recordingAllowed: Boolean = false,
    val maxRoomCapacity: Int? = null,
)
