/*
 * Maps an index to a lazy-list key via key(items[i]); out-of-range indexes throw.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.ModParticipant

internal class PeoplePanelItems10Key6(
    private val key: (ModParticipant) -> Any,
    private val items: List<ModParticipant>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
