/*
 * Zero-argument callback that asks the view model to refresh rooms.
 */
package com.renvobex.meet.ui

private class RefreshRoomsAction(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() = vm.refreshRooms()
}
