/*
 * Result of RoomsList.partition: non-scheduled rooms, then scheduled rooms sorted by start.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.RoomListItem

data class RoomsPartition(
    val live: List<RoomListItem>,
    val scheduled: List<RoomListItem>,
) {
    val isEmpty: Boolean get() = live.isEmpty() && scheduled.isEmpty()
}
