/*
 * Maps an index to a lazy-list content type via contentType(items[i]); out-of-range indexes throw.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ModParticipant

internal class PeoplePanelItems10Type7(
    private val contentType: (ModParticipant) -> Any?,
    private val items: List<ModParticipant>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
