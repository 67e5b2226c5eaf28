package com.renvobex.meet.room

import kotlinx.coroutines.flow.update

/** Re-read the broadcast control and republish. Used by [setOutput]. */
internal suspend fun RoomPanels.setOutputLoop() {
    // update can run this lambda more than once under contention, fetching each time.
    _state.update { s -> s.copy(broadcast = api.broadcastControl(publicId)) }
}
