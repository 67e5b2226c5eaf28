package com.renvobex.meet.session

import kotlinx.coroutines.flow.FlowCollector
import mb.b0_2

internal class StartEventCollector(private val session: RoomSession) : FlowCollector<b0_2> {
    /**
     * Events are handled one at a time, and each emit waits until onEvent returns.
     */
    override suspend fun emit(it: b0_2) { session.onEvent(it) }
}
