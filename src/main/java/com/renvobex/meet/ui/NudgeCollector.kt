/*
 * Collects a flow of strings, passing each value to nudge in order; the next value waits until
 * nudge returns.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.RoomPanels
import kotlinx.coroutines.flow.FlowCollector

// 把收到的每条消息转给 RoomPanels.nudge
private class NudgeCollector(private val panels: RoomPanels) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        panels.nudge(value)
    }
}
