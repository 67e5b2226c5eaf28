/*
 * Another zero-argument callback that triggers the view model's room refresh.
 */
package com.renvobex.meet.ui

private class RefreshRoomsNestedAction(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() = vm.refreshRooms()
}
