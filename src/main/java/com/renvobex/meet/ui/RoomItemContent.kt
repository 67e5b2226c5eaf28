/*
 * Draws one room-list row followed by a divider inset 64dp, and is called with the lazy item scope
 * and an index. A tap writes that item into the caller-supplied entryFor state.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvobex.meet.net.RoomListItem

private class RoomItemContent(
    private val items: List<RoomListItem>,
    private val c: CosPalette,
    private val joinState: State<JoinUi?>,
    private val entryFor: MutableState<RoomListItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Reading the state during composition makes the row recompose when the join state
        // changes. A null state counts as not busy, so the row stays enabled.
        val ui = joinState.value
        // The row is enabled unless a join is in progress.
        RoomRow(item, !(ui?.busy ?: false)) { entryFor.value = item }
        Divider(
            Modifier.padding(start = 64.dp),
            color = c.line,
        )
    }
}
