/*
 * Runs MicProbe.check on the application context; any thrown failure is returned as
 * MicProbe.Result.Busy instead.
 */
package com.renvobex.meet.session

internal class RequestToSpeakMicProbeCoroutine(private val session: RoomSession) {
    suspend operator fun invoke(): Any {
        return runCatching {
            MicProbe.check(session.appContext)
        }.getOrDefault(MicProbe.Result.Busy)
    }
}
