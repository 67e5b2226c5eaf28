/*
 * Fetches the broadcast control for publicId and publishes it into the shared state flow.
 */
package com.renvobex.meet.room

import kotlinx.coroutines.flow.update

/** Fetch the broadcast control. */
internal suspend fun RoomPanels.loadBroadcastControl() {
    val c = api.broadcastControl(publicId)
    _state.update { current -> current.copy(broadcast = c) }
}
