/*
 * Passes loop rosterNow and a 10_000 ms interval; every body run refreshes the roster
 * unconditionally.
 */
package com.renvobex.meet.room

internal suspend fun RoomPanels.runRoster() {
    loop(rosterNow, /* intervalMs = */ 10_000) { refreshRoster() }
}
