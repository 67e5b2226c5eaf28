/*
 * Loads the broadcast at once and then every 10 seconds, stopping when cancellation interrupts
 * delay.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.RoomPanels
import kotlinx.coroutines.delay

// 每 10 秒拉一次广播
internal suspend fun loadBroadcastLoop(panels: RoomPanels) {
    while (true) {
        panels.loadBroadcast()
        delay(10_000)
    }
}
