package com.renvobex.meet.session

import kotlinx.coroutines.delay
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.track.Track

internal class ReplaceMicCaptureGoneCoroutine(private val lp: LocalParticipant) {
    /** Polls every 100 ms until [lp] no longer has a microphone entry. */
    suspend operator fun invoke(): Boolean {
        // Never returns false; the loop ends only when the entry is gone or the coroutine is
        // cancelled.
        while (lp.getTrackPublication(Track.Source.MICROPHONE) != null) delay(100)
        return true
    }
}
