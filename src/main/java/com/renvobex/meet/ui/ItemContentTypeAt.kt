/*
 * Turns a per-item content-type lambda into a per-index one by applying it to items[i].
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.RoomListItem

private class ItemContentTypeAt(
    private val contentType: (RoomListItem) -> Any?,
    private val items: List<RoomListItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
