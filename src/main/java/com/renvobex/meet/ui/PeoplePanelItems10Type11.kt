/*
 * Maps an index to a lazy-list content type by applying contentType to that participant.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ModParticipant

internal class PeoplePanelItems10Type11(
    private val contentType: (ModParticipant) -> Any?,
    private val items: List<ModParticipant>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
