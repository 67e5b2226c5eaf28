package com.renvobex.meet.session

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Publishes HlsPlayer state into UiState and triggers one rejoin when HLS fails. */
internal class HlsStateObserver(
    private val player: HlsPlayer,
    private val session: RoomSession,
) {
    suspend fun run() {
        player.state.collect { hs ->
            session._state.update { it.copy(hls = hs) }
            // Acts only while the session is open, once per session, and only when HLS is the
            // current transport.
            if (hs == HlsState.Failed && !session.closing && !session.hlsFallbackUsed && session.state.value.transport == "hls") {
                // Fall back only once instead of staying on a failed HLS stream.
                session.hlsFallbackUsed = true
                // Launched in the session scope so the rejoin never blocks this collector.
                session.scope.launch { session.rejoin(forceSsp = true) }
            }
        }
    }
}
