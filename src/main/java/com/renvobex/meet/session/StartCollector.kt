package com.renvobex.meet.session

import io.livekit.android.room.Room

/** Collects the room's flow into the session's start collector. */
internal class StartCollector(
    private val room: Room,
    private val session: RoomSession,
) {
    suspend fun run() {
        // Suspends for as long as the flow emits; run() returns only when collection ends.
        room.events.events.collect(StartEventCollector(session))
    }
}
