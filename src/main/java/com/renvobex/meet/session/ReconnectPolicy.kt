package com.renvobex.meet.session

import com.renvobex.meet.net.Me

/**
 * Pure rules for the participant's recovery lifecycle: reconnect delays,
 * rate-limit backoff, path changes and removal checks.
 */
object ReconnectPolicy {
    /**
     * Delay before a reconnect attempt. The first attempt waits a short
     * jittered delay; later attempts use an exponential backoff capped at
     * 30 s, half fixed and half jittered.
     */
    fun delayMs(attempt: Int, audio: Boolean, jitter: Double = Math.random()): Long {
        // Clamping keeps a jitter outside 0–1 from producing a negative delay or one past the
        // stated ranges.
        val j = jitter.coerceIn(0.0, 1.0)
        if (attempt <= 0) {
            // Zero or negative attempts count as the first. Audio waits 250–1250 ms, otherwise
            // 1000–3000 ms.
            return if (audio) 250L + (j * 1000).toLong() else 1000L + (j * 2000).toLong()
        }
        // The shift is capped at 15 because a Long shift uses only the low six bits of its count,
        // so a large attempt would wrap to a short delay. For example, audio attempt 3 gives 8 s,
        // halved to a 4 s base, so 4–8 s. From attempt 5 (4 without audio), the 30 s cap gives
        // 15–30 s.
        val base = minOf(30_000L, (if (audio) 1_000L else 2_000L) shl attempt.coerceAtMost(15)) / 2
        // Full jitter: half fixed base, half random.
        return base + (j * base).toLong()
    }

    /** A 429 waits Retry-After seconds (5 when absent), clamped to 1–30 s. */
    fun backoffMs(status: Int, retryAfterSeconds: Int?): Long =
        if (status == 429) ((retryAfterSeconds ?: 5).coerceIn(1, 30) * 1_000L) else 0L

    /** True for a non-listener on the HLS path. */
    fun invitedFromBroadcast(path: String?, role: String): Boolean =
        path == "hls" && role != "listener"

    /** Path change gap: 5 s when invited from the broadcast, 20 s otherwise. */
    fun pathChangeGapMs(path: String?, role: String): Long =
        if (invitedFromBroadcast(path, role)) 5_000L else 20_000L

    /** Only a "removed" state or a dismissal counts as a real removal. */
    fun removalIsReal(me: Me?): Boolean =
        me != null && (me.state == "removed" || me.dismissed)

    /** Listeners never keep a microphone wish. */
    fun keepMicWish(wantsMic: Boolean, role: String): Boolean =
        wantsMic && role != "listener"

    /**
     * Automatic return to the live broadcast: only a connected listener on
     * the WebRTC path, with no pending offer, fewer than three returns used,
     * and not while leaving or after a terminal state.
     */
    fun shouldMoveToBroadcast(
        role: String,
        path: String?,
        connected: Boolean,
        hasPendingOffer: Boolean,
        returnsUsed: Int,
        leaving: Boolean,
        terminal: Boolean,
    ): Boolean = role == "listener" && path == "webrtc" && connected &&
        !hasPendingOffer && returnsUsed < 3 &&
        !leaving && !terminal

    /** A listener on the HLS path waits for the stage when asked to. */
    fun waitsForStage(path: String?, role: String, wantsStage: Boolean): Boolean =
        path == "hls" && role == "listener" && wantsStage
}
