/*
 * Calls refreshCapacity at once and then every 15 seconds, stopping when cancellation interrupts
 * delay.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.RoomPanels
import kotlinx.coroutines.delay

// 每 15 秒刷新一次容量
internal suspend fun keepCapacityFresh(panels: RoomPanels) {
    while (true) {
        panels.refreshCapacity()
        delay(15_000)
    }
}
