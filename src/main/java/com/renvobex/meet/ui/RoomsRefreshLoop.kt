/*
 * Refreshes rooms, waits fifteen seconds, and repeats until the coroutine is cancelled.
 */
package com.renvobex.meet.ui

import kotlinx.coroutines.delay

internal suspend fun refreshRoomsLoop(vm: AppViewModel) {
    while (true) {
        vm.refreshRooms()
        delay(15_000)
    }
}
