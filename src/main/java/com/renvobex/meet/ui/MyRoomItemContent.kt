/*
 * Renders one rooms-list row by index. It derives the row's flags from the model's single busyId
 * and wires actions through a remembered RoomActionHandler.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renvobex.meet.net.ManagedRoom

/** Row content for each room in the rooms list, followed by a divider. */
class MyRoomItemContent(
    private val items: List<ManagedRoom>,
    private val model: MyRoomsModel,
    private val vm: AppViewModel,
    private val palette: CosPalette,
    private val endingDelegate: MutableState<ManagedRoom?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        val r = items[idx]
        // busy holds only for the room whose id matches busyId; idle holds only when no room is
        // busy.
        val busy = model.busyId == r.id
        val idle = model.busyId == null
        // The handler is rebuilt only when vm, the room or model changes, so the row keeps a
        // stable callback across recompositions.
        val onAction = remember(vm, r, model) { RoomActionHandler(vm, r, model, endingDelegate) }
        MyRoomRow(r, busy, idle, onAction)
        HorizontalDivider(color = palette.line)
    }
}
