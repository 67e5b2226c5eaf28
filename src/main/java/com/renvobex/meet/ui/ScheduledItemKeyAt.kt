package com.renvobex.meet.ui

import com.renvobex.meet.net.RoomListItem

/** Maps a list position to the key of the item at that position. */
private class ScheduledItemKeyAt(
    private val key: (RoomListItem) -> Any?,
    private val items: List<RoomListItem>,
) : (Int) -> Any? {
    /**
     * i must index into items, or items[i] throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int) = key(items[i])
}
