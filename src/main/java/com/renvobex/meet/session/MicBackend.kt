package com.renvobex.meet.session

import io.livekit.android.room.track.Track

internal class MicBackend(private val session: RoomSession) : MicController.Backend {

    /**
     * With no rtc the epoch is 0, and setEnabled refuses anyway.
     */
    override fun epoch(): Int = if (session.rtc != null) session.mediaEpoch else 0

    override fun liveOn(): Boolean = session.localMicLive()

    override suspend fun setEnabled(epoch: Int, on: Boolean): Boolean {
        val rtc = session.rtc ?: return false
        // An epoch read before mediaEpoch changed is refused, so a stale caller cannot switch the
        // mic.
        if (epoch != session.mediaEpoch) return false
        // Hold the switch-on while the SDK is re-publishing the microphone.
        if (on && !MicRestore.INSTANCE.mayCreate(
                rtc.localParticipant.getTrackPublication(Track.Source.MICROPHONE) != null,
                session.sdkRepublishingMic,
            )
        ) {
            AudioDiag.log("mic switch-on held: the SDK is re-publishing the microphone")
            return false
        }
        // A refusal throws; MicController counts that as not accepted.
        rtc.localParticipant.setMicrophoneEnabled(on)
        val ok = true
        // The echo path is logged only after a successful switch-on.
        if (ok && on) session.logEchoPath(rtc)
        return ok
    }

    /** Hands the outcome of an automatic mic retry back to the session. */
    override fun retried(outcome: MicController.Outcome) {
        session.afterAutomaticMic(outcome)
    }

    /**
     * promoteToMic runs last and only when every earlier condition holds, because &&
     * short-circuits.
     */
    override fun canRetry(): Boolean =
        !session.closing && session.rtc != null
            && session.state.value.phase == Phase.Live
            && session.state.value.canMic
            && session.promoteToMic()

    /** A published microphone (no verdict yet) is then watched through its stats. */
    override fun record(attempt: MicAttempt) {
        AudioDiag.log(attempt.line())
        if (attempt.verdict == null && attempt.has(MicStage.TrackPublished)) session.watchMic(attempt)
    }
}
