/*
 * Routes a room row's actions: entering goes to the app view model, while starting and editing go
 * to the rooms model.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.MutableState
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.room.MyRoomAction

/** Runs a row action on [room]; ending only marks the room in [endingDelegate]. */
internal class RoomActionHandler(
    private val vm: AppViewModel,
    private val room: ManagedRoom,
    private val model: MyRoomsModel,
    private val endingDelegate: MutableState<ManagedRoom?>,
) : (MyRoomAction) -> Unit {
    override fun invoke(a: MyRoomAction) {
        when (a) {
            MyRoomAction.Enter -> vm.enterManaged(room)
            MyRoomAction.Start -> model.start(room)
            // Nothing is ended here; whatever observes this shared state decides what happens
            // next.
            MyRoomAction.End -> endingDelegate.value = room
            MyRoomAction.Edit -> model.openSettings(room)
        }
    }
}
