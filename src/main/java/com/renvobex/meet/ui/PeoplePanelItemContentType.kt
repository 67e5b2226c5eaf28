/*
 * Adapts a per-item content-type function to lookups by index into items.
 */
package com.renvobex.meet.ui

class PeoplePanelItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(i: Int) = contentType.invoke(items[i])
}
