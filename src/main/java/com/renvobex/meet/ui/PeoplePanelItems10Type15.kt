/*
 * Maps an index to a lazy-list content type by applying contentType to that banned entry.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.BannedPerson

internal class PeoplePanelItems10Type15(
    private val contentType: (BannedPerson) -> Any?,
    private val items: List<BannedPerson>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
