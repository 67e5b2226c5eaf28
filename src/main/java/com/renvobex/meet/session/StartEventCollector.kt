/*
 * Collects a flow of LiveKit RoomEvents, passing each emitted event to session.onEvent in arrival
 * order.
 */
package com.renvobex.meet.session

import kotlinx.coroutines.flow.FlowCollector
import io.livekit.android.events.RoomEvent

internal class StartEventCollector(private val session: RoomSession) : FlowCollector<RoomEvent> {
    override suspend fun emit(it: RoomEvent) { session.onEvent(it) }
}
