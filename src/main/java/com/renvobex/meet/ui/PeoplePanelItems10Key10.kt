/*
 * Maps an index to a lazy-list key by applying key to that participant.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ModParticipant

internal class PeoplePanelItems10Key10(
    private val key: (ModParticipant) -> Any,
    private val items: List<ModParticipant>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
