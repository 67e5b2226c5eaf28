package com.renvobex.meet.session

/** Performs a guarded library refresh. */
internal class GuardedRefresh(
    private val session: RoomSession,
) {
    suspend fun run() {
        // The refresh goes through guarded instead of calling refreshLibrary directly.
        session.guarded { session.refreshLibrary() }
    }
}
