package com.renvobex.meet.session

/** Reports a mic capture failure to the session. */
internal class OverridesMicFailure(
    private val session: RoomSession,
    private val what: String,
) {
    suspend fun run() {
        // The failure text goes through unchanged; the session decides how to report it.
        session.micCaptureFailed(what)
    }
}
