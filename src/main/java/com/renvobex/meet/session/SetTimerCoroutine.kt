/*
 * Null seconds clears the participant's timer via clearTimer; any other value, zero included, goes
 * to setTimer with the session's publicId.
 */
package com.renvobex.meet.session

internal class SetTimerCoroutine(private val seconds: Int?, private val session: RoomSession, private val participantId: String) {
    suspend operator fun invoke() {
        if (seconds == null) session.api.clearTimer(session.publicId, participantId)
        else session.api.setTimer(session.publicId, participantId, seconds)
    }
}
