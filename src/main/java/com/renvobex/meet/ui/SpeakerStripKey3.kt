package com.renvobex.meet.ui

/** Maps a lazy-list index to the key of the item at that position. */
internal class SpeakerStripKey3(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    /**
     * index must lie within items; a stale index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
