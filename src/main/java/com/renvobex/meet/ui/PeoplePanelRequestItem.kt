/*
 * Renders one request entry of a lazy list by index and hands RequestRow the session, the request
 * and a busy flag.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renvobex.meet.net.ModRequest
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.RoomSession

internal class PeoplePanelRequestItem(
    private val items: List<ModRequest>,
    private val session: RoomSession,
    private val avatars: Map<String, String>,
    private val ps: RoomPanels.State,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val r = items[index]
        // The whole avatar map goes through, not one looked-up avatar; busy is tested by id.
        RequestRow(session, r, avatars, r.id in ps.busy)
    }
}
