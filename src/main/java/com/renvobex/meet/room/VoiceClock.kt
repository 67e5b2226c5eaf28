/*
 * Turns a server-clock start time and total length into a countdown snapshot with warning,
 * one-time beep and expiry flags, and formats milliseconds as minutes and seconds.
 */
package com.renvobex.meet.room

import com.renvobex.meet.ui.Fa

data class VoiceClock(
    val remainingMs: Long,
    val soon: Boolean,
    val beep: Boolean,
    val due: Boolean,
) {
    companion object {
        fun at(startAt: Long, serverNow: Long, total: Long, beeped: Boolean): VoiceClock {
            val remaining = (startAt + total - serverNow).let { if (it < 0L) 0L else it }
            return VoiceClock(
                remainingMs = remaining,
                soon = remaining in 1..15_000,
                beep = !beeped && remaining in 1..10_000,
                due = startAt + total - serverNow <= 0L,
            )
        }

        fun text(ms: Long): String {
            // Rounds up, so 1 ms shows as 1 second and 60,001 ms as one minute one second;
            // negative input counts as zero.
            val seconds = (((if (ms < 0L) 0L else ms) + 999) / 1000).toInt()
            val minutes = seconds / 60
            val rest = seconds % 60
            return "${Fa.n(minutes).padStart(2, '۰')}:${Fa.n(rest).padStart(2, '۰')}"
        }
    }
}
