/*
 * Adapts a per-room key function to index-based lookup over a fixed list.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ManagedRoom

/** Maps a list index to the key of the room at that index. */
class ItemKeyLambda(
    private val key: (ManagedRoom) -> Any,
    private val items: List<ManagedRoom>,
) : (Int) -> Any? {
    /**
     * idx must lie within items, or the list access throws.
     */
    override fun invoke(idx: Int): Any = key(items[idx])
}
