/*
 * Renders one participant row of a lazy list by index, handing ManagedRow the participant, its
 * avatar looked up by identity, and three flags.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renvobex.meet.net.ModParticipant
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState

internal class PeoplePanelAudienceItem(
    private val items: List<ModParticipant>,
    private val session: RoomSession,
    private val st: UiState,
    private val panels: RoomPanels,
    private val avatars: Map<String, String>,
    private val byParticipant: Map<String, *>,
    private val ps: RoomPanels.State,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The avatar lookup uses identity but the byParticipant and busy checks use id, so each
        // map must be keyed the same way; a missing avatar passes null.
        val p = items[index]
        // Not speaking; the note callback keeps its default.
        ManagedRow(
            session,
            st,
            panels,
            p,
            avatars[p.identity],
            false,
            p.id in byParticipant,
            p.id in ps.busy,
        )
    }
}
