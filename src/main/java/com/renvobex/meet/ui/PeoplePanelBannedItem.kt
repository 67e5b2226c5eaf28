/*
 * Renders one banned entry of a lazy list by index, pairing it with an unban action.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renvobex.meet.net.BannedPerson
import com.renvobex.meet.session.RoomSession

internal class PeoplePanelBannedItem(
    private val items: List<BannedPerson>,
    private val session: RoomSession,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val r = items[index]
        // Keying remember on session and entry keeps one action across recompositions until either
        // changes.
        val onUnban = remember(session, r) { UnbanAction(session, r) }
        BannedRow(r, onUnban)
    }
}
