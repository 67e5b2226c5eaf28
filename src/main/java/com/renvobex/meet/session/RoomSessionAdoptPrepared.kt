package com.renvobex.meet.session

import io.livekit.android.room.Room

// Forwards every event of the prepared room to [onEvent].
internal suspend fun RoomSession.adoptPrepared(room: Room) {
    // Suspends for as long as the event flow keeps emitting.
    room.events.events.collect { onEvent(it) }
}
