/*
 * Maps an index to a lazy-list content type by applying contentType to that request.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ModRequest

internal class PeoplePanelItems10Type3(
    private val contentType: (ModRequest) -> Any?,
    private val items: List<ModRequest>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
