/*
 * Suspends while the session runs refreshMe, adding no other work.
 */
package com.renvobex.meet.session

internal class RequestToSpeakRefreshCoroutine(private val session: RoomSession) {
    suspend operator fun invoke() {
        session.refreshMe()
    }
}
