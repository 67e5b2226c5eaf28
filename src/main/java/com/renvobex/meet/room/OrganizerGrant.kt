/*
 * Holds an account's organizer status with its room, capacity and recording limits.
 */
package com.renvobex.meet.room

data class OrganizerGrant(
    val status: String,
    val maxActiveRooms: Int,
    val recordingAllowed: Boolean,
    val maxRoomCapacity: Int?,
)
