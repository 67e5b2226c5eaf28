/*
 * Adapts a per-room content-type function to index-based lookup over a fixed list.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ManagedRoom

/** Maps a list index to the content type of the room at that index. */
class ItemContentTypeLambda(
    private val contentType: (ManagedRoom) -> Any?,
    private val items: List<ManagedRoom>,
) : (Int) -> Any? {
    /**
     * The result may be null; idx must lie within items.
     */
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
