/*
 * Suspends on panels.run for as long as that call runs.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.RoomPanels

private suspend fun runPanels(panels: RoomPanels) {
    panels.run()
}
