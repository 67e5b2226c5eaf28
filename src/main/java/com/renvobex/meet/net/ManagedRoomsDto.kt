/*
 * Wraps rooms under a rooms key; a missing key decodes as an empty list.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class ManagedRoomsDto(val rooms: List<ManagedRoom> = emptyList())
