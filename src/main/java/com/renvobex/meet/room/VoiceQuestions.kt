package com.renvobex.meet.room

/** Pure state transition. Events that are invalid for the current
 * state are ignored. */
fun voiceStep(s: VoicePhase, e: VoiceEvent): VoicePhase = when (e) {
    // Reset applies from every state, including mid-upload.
    VoiceEvent.Reset -> VoicePhase.Idle

    VoiceEvent.Request -> when (s) {
        is VoicePhase.Idle, is VoicePhase.Failed,
        is VoicePhase.Sent, is VoicePhase.Recorded -> VoicePhase.Requesting
        else -> s
    }

    is VoiceEvent.Started -> when (s) {
        is VoicePhase.Requesting -> VoicePhase.Recording(e.at, e.maxMs)
        else -> s
    }

    is VoiceEvent.Stopped -> when (s) {
        is VoicePhase.Recording -> {
            // Clamped to the allowed range: started 1000, stopped 5500, maxMs 3000 gives 3000; a
            // stop timestamp before the start gives 0.
            val dur = (e.at - s.startedAt).coerceIn(0L, s.maxMs)
            // Under one second fails as TooShort with canRetry false, so a later Upload is ignored
            // and only Request restarts.
            if (dur < 1000) VoicePhase.Failed(
                VoiceError.TooShort,
                "ضبط خیلی کوتاه بود؛ دوباره ضبط کنید.",
            ) else VoicePhase.Recorded(dur, e.auto)
        }
        else -> s
    }

    is VoiceEvent.Fail -> VoicePhase.Failed(e.error, e.message)

    // A repeated Upload while uploading only bumps attempt; it does not restart from 1.
    VoiceEvent.Upload -> when (s) {
        is VoicePhase.Recorded -> VoicePhase.Uploading(s.durationMs, 1)
        // Retry: a recoverable upload failure keeps its captured duration, so
        // the retry tap may start an upload directly. Terminal failures (no
        // retry) stay ignored.
        is VoicePhase.Failed -> if (s.canRetry && s.durationMs != null) {
            // A retry from Failed starts the attempt count again at 1.
            VoicePhase.Uploading(s.durationMs, 1)
        } else s
        is VoicePhase.Uploading -> s.copy(attempt = s.attempt + 1)
        else -> s
    }

    is VoiceEvent.UploadFailed -> when (s) {
        is VoicePhase.Uploading -> VoicePhase.Failed(
            VoiceError.UploadFailed,
            e.message,
            canRetry = e.retry,
            durationMs = s.durationMs,
        )
        else -> s
    }

    is VoiceEvent.Uploaded -> when (s) {
        // An Uploaded arriving for a phase that did not request it
        // (e.g. after Reset) is ignored.
        is VoicePhase.Uploading -> VoicePhase.Sent(e.question, e.replayed)
        else -> s
    }

    is VoiceEvent.Restored -> when (s) {
        // Restored only seeds the initial state.
        is VoicePhase.Idle -> VoicePhase.Recorded(e.durationMs, autoStopped = false)
        else -> s
    }
}
