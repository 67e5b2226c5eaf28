package com.renvobex.meet.session

import kc.c_2
import livekit.org.webrtc.AudioTrack
import livekit.org.webrtc.audio.AudioProcessingOptions
import livekit.org.webrtc.audio.AudioProcessingOptionsResult
import app.room.k_2
import zb.e0_2
import zb.f_2
import zb.g_2

// Applies the capture options to the track, on the RTC thread when not already
// on it, and tells whether that succeeded.
private fun applyCaptureOk(track: f_2, opts: g_2): Boolean {
    // Every path that skips applying yields null, reported below as a disposed-track failure.
    val result: AudioProcessingOptionsResult? = if (!track.c()) {
        val guard = track.a
        if (!guard.a()) {
            // Off the RTC thread the work is submitted and get() blocks until it finishes.
            if (!Thread.currentThread().name.startsWith("LK_RTC_THREAD", false)) {
                c_2.a.submit(k_2(guard, track, opts, 1)).get() as AudioProcessingOptionsResult?
            } else if (!track.c()) {
                (track.j as AudioTrack).setAudioProcessingOptions(
                    AudioProcessingOptions(opts.b, opts.a, opts.c, opts.d),
                )
            } else {
                null
            }
        } else {
            null
        }
    } else {
        null
    }
    val outcome: Result<Unit> = when {
        result == null ->
            Result.failure(e0_2("Cannot apply options to a disposed track", null))
        !result.isSuccess -> {
            // An empty or missing message falls back to one carrying the code.
            val message = result.message?.takeIf { it.isNotEmpty() }
                ?: "Failed to apply audio processing options (${result.code})"
            Result.failure(e0_2(message, null))
        }
        else -> {
            // Remember the options now in effect on the track.
            track.o.c(f_2.r[0], opts)
            Result.success(Unit)
        }
    }
    // Failure details are dropped; callers only see false.
    return outcome.isSuccess
}
