package com.renvobex.meet.room

import kotlinx.coroutines.channels.Channel

/** Waits for the [now] channel to deliver a value. */
internal suspend fun RoomPanels.awaitNow(now: Channel<Unit>) {
    // Suspends until a value is sent; a closed channel makes receive throw.
    now.receive()
}
