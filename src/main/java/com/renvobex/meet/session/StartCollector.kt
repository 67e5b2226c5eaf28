package com.renvobex.meet.session

import app.room.u1_2

/** Collects the room's flow into the session's start collector. */
internal class StartCollector(
    private val room: u1_2,
    private val session: RoomSession,
) {
    suspend fun run() {
        // Suspends for as long as the flow emits; run() returns only when collection ends.
        room.h0.P.collect(StartStateCollector(session))
    }
}
