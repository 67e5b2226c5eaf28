/*
 * Sends a request-to-speak call to the API for the session's publicId.
 */
package com.renvobex.meet.session

internal class RequestToSpeakApiCoroutine(private val session: RoomSession) {
    suspend operator fun invoke() {
        session.api.requestToSpeak(session.publicId)
    }
}
