/*
 * Maps an index to a lazy-list key by applying key to that banned entry.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.BannedPerson

internal class PeoplePanelItems10Key14(
    private val key: (BannedPerson) -> Any,
    private val items: List<BannedPerson>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
