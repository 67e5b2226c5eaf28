/*
 * Draws one scheduled-room row and a 64dp-inset divider for a lazy-list index. A tap writes the
 * item into scheduledInfo rather than entryFor.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvobex.meet.net.RoomListItem

private class ScheduledItemContent(
    private val items: List<RoomListItem>,
    private val c: CosPalette,
    private val scheduledInfo: MutableState<RoomListItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Passing true keeps the row tappable whatever the join state is, unlike the room rows.
        RoomRow(item, true) { scheduledInfo.value = item }
        Divider(
            Modifier.padding(start = 64.dp),
            color = c.line,
        )
    }
}
