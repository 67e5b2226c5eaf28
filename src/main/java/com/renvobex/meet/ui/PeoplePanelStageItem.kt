/*
 * Renders one participant row of a lazy list by index through ManagedRow, supplying the speaking
 * state and passing the note callback on.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renvobex.meet.net.ModParticipant
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState

internal class PeoplePanelStageItem(
    private val items: List<ModParticipant>,
    private val session: RoomSession,
    private val st: UiState,
    private val panels: RoomPanels,
    private val avatars: Map<String, String>,
    private val speaking: Set<String>,
    private val ps: RoomPanels.State,
    private val onNote: (identity: String, displayName: String?) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val p = items[index]
        // Speaking is tested by identity but busy by id; the flag after speaking is always false
        // here, and a missing avatar passes null.
        ManagedRow(
            session,
            st,
            panels,
            p,
            avatars[p.identity],
            p.identity in speaking,
            false,
            p.id in ps.busy,
            onNote,
        )
    }
}
