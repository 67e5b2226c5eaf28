package com.renvobex.meet.session

import android.os.SystemClock
import com.renvobex.meet.net.ApiException
import kotlinx.coroutines.delay

/**
 * Keeps a playing video seat alive with periodic heartbeats. Falls back to audio once the seat is
 * lost or has gone unrenewed past its expiry. Stops when the cancelled job unwinds.
 */
internal suspend fun RoomSession.videoHeartbeat(step: VideoPath.Step.Play) {
    // Expiry is measured from the last successful beat, starting at entry.
    var lastSeen = SystemClock.elapsedRealtime()
    while (true) {
        // Waiting comes first, so the first beat goes out one interval in.
        delay(step.heartbeatMs)
        try {
            api.videoHeartbeat(publicId, step.sessionId)
            lastSeen = SystemClock.elapsedRealtime()
        } catch (e: ApiException) {
            // An API error ends the loop only on a lost or expired seat; otherwise the next tick
            // retries.
            if (VideoPath.seatLost(e) || VideoPath.seatExpired(lastSeen, SystemClock.elapsedRealtime(), step.expiresMs)) {
                stopVideo("اتصال تصویر قطع شد؛ به صدا برگشتید.")
                return
            }
            // transient blip: keep going
        }
    }
}
