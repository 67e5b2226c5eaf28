package com.renvobex.meet.session

import app.room.u1_2

// Forwards every event of the prepared room to [onEvent].
private suspend fun RoomSession.adoptPrepared(room: u1_2) {
    // Suspends for as long as the event flow keeps emitting.
    room.h0.P.collect { onEvent(it) }
}
