/*
 * Carries an optional organizer grant and an active room count; absent keys decode to null and
 * zero.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class OrganizerDto(
    val organizer: OrganizerGrantDto? = null,
    /** Number of active rooms. */
    val activeRooms: Int = 0,
)
