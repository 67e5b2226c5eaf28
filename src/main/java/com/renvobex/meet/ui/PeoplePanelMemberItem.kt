/*
 * Renders one roster entry, picked by index from an indexed list, as a PersonLine with fixed
 * neutral state: no role, not acting, mute unknown, not speaking and not the local user.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renvobex.meet.net.RosterListener
import com.renvobex.meet.session.RoomSession

class PeoplePanelMemberItem(private val items: List<IndexedValue<RosterListener>>, private val session: RoomSession) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val it = items[i]
        val (index, m) = it
        // The identity joins the list index, the letter l and the name, e.g. index 3 and name
        // "guest" give "3lguest", so equal names at different indices stay distinct.
        PersonLine(
            session = session,
            name = m.name,
            identity = "${index}l${m.name}",
            avatarPath = m.avatar?.srcSmall,
            role = null,
            acting = false,
            muted = null,
            speaking = false,
            you = false,
        )
    }
}
