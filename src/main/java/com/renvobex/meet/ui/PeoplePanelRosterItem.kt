/*
 * Renders one people-panel row by index, where each item pairs a RosterPerson with a role tag.
 * Avatar, mic and speaking state are looked up by the person's identity in the map and sets passed
 * in. The row counts as the local user when that identity equals the one in UiState. A note action
 * is offered only when StageNotes.canSendTo allows it for this role, transport, tag and person;
 * otherwise PersonLine gets a null onNote.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renvobex.meet.net.RosterPerson
import com.renvobex.meet.room.StageNotes
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState

class PeoplePanelRosterItem(
    private val items: List<Pair<RosterPerson, String>>,
    private val st: UiState,
    private val session: RoomSession,
    private val avatars: Map<String, String?>,
    private val micOn: Set<String>,
    private val speaking: Set<String>,
    private val onNote: (RosterPerson, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val it = items[i]
        val person = it.first
        val tag = it.second
        val self = person.identity == st.identity
        // Mic state is only known over the WebRTC transport
        val muted = if (st.transport == "webrtc") !micOn.contains(person.identity) else null
        val action: (() -> Unit)? =
            if (StageNotes.canSendTo(st.role, st.transport, tag, person.id, self)) {
                // Keyed on onNote and person, the same action object survives recomposition until
                // either changes.
                remember(onNote, person) { PeoplePanelNoteAction(onNote, person) }
            } else {
                null
            }
        PersonLine(
            session = session,
            name = person.name,
            identity = person.identity,
            avatarPath = avatars[person.identity],
            role = tag,
            acting = person.acting,
            muted = muted,
            speaking = speaking.contains(person.identity),
            you = self,
            onNote = action,
        )
    }
}
