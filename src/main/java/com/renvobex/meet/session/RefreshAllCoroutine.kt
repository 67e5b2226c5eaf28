package com.renvobex.meet.session

internal class RefreshAllCoroutine(private val session: RoomSession) {
    /**
     * Pull everything at once. The roster is only fetched when the
     * transport is "hls", and the manager data only for managers.
     */
    suspend operator fun invoke() {
        // These refreshes run one after another; if one throws, the rest, including the roster and
        // manager refreshes, are skipped.
        session.refreshMe(); session.refreshRoom(); session.refreshScene()
        session.refreshPresentation()
        // The conditions read the state only after the four refreshes above have finished.
        if (session.state.value.transport == "hls") session.refreshRoster()
        if (session.state.value.isManager) session.refreshManager()
    }
}
