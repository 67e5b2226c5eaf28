/*
 * Maps an index to a lazy-list key by applying key to that request.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ModRequest

internal class PeoplePanelItems10Key2(
    private val key: (ModRequest) -> Any,
    private val items: List<ModRequest>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
