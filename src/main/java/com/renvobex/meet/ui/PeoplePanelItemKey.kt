/*
 * Adapts a per-item key function to lookups by index; an index outside items throws.
 */
package com.renvobex.meet.ui

class PeoplePanelItemKey(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(i: Int) = key.invoke(items[i])
}
