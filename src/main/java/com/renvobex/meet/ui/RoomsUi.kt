/*
 * Immutable room-list screen state holding the items plus loading and failure flags.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.RoomListItem

data class RoomsUi(
    val items: List<RoomListItem> = emptyList(),
    val loading: Boolean = false,
    val failed: Boolean = false,
)
