package com.renvobex.meet.session

import io.livekit.android.events.RoomEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Follows the connection of the room being started into the session phase, then hands each event
 * on to the session.
 */
internal class StartStateCollector(private val session: RoomSession) : FlowCollector<RoomEvent> {
    private val events = StartEventCollector(session)

    override suspend fun emit(value: RoomEvent) {
        when (value) {
            is RoomEvent.Connected, is RoomEvent.Reconnected ->
                session._state.update { it.copy(phase = Phase.Live) }
            is RoomEvent.Reconnecting ->
                session._state.update { it.copy(phase = Phase.Reconnecting) }
            else -> {}
        }
        events.emit(value)
    }
}
