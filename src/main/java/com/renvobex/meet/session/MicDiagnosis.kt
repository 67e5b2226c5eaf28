package com.renvobex.meet.session

/**
 * Classifies a mic attempt from getStats readings supplied by the caller.
 * Pure: nothing is measured here.
 */
object MicDiagnosis {

    fun classify(readings: List<Reading>, disconnected: Boolean): Pair<MicVerdict, MicCause>? {
        // Readings without packetsSent are ignored entirely and do not count toward the
        // two-reading minimum.
        val withStats = readings.filter { it.packetsSent != null }
        val packetsFlowing = withStats.any { (it.packetsSent ?: 0L) > 0L }

        // A disconnect decides the verdict regardless of the remaining readings.
        if (disconnected) {
            // Checked before the minimum, so a disconnect settles the verdict even with no
            // readings.
            return if (packetsFlowing) {
                MicVerdict.AudioThenDropped to MicCause.Disconnected
            } else {
                MicVerdict.PublishedNoAudio to MicCause.Disconnected
            }
        }

        // Too little data to call: stay pending.
        if (withStats.size < 2) return null

        if (!packetsFlowing) return MicVerdict.PublishedNoAudio to MicCause.NoPackets

        // Only at least two levels, all zero, count as silence; missing levels do not.
        val levels = withStats.mapNotNull { it.audioLevel }
        // E.g. levels [0.0, 0.0] give Silent; [0.0] or [0.0, 0.3] give Flowing.
        if (levels.size >= 2 && levels.all { it <= 0.0 }) {
            return MicVerdict.PublishedNoAudio to MicCause.Silent
        }
        return MicVerdict.Flowing to MicCause.None
    }

    /** One getStats reading; only the fields classification needs. */
    data class Reading(val packetsSent: Long?, val audioLevel: Double?)

    /** Event name for a verdict; Flowing has none. */
    fun eventForVerdict(v: MicVerdict, c: MicCause): String? = when {
        /**
         * Must come before the general PublishedNoAudio case, which also covers NoPackets and
         * Disconnected.
         */
        v == MicVerdict.PublishedNoAudio && c == MicCause.Silent -> "mic_silent"
        v == MicVerdict.PublishedNoAudio -> "mic_no_packets"
        v == MicVerdict.AudioThenDropped -> "mic_dropped_after_audio"
        else -> null
    }

    /** Event name for an outcome, or null for outcomes that record none. */
    fun eventFor(outcome: MicController.Outcome, cause: MicCause?): String? = when (outcome) {
        MicController.Outcome.Done -> "mic_published"
        MicController.Outcome.PermissionLost -> "mic_permission_denied"
        // Any cause other than Timeout, including null, gives mic_failed.
        MicController.Outcome.GaveUp ->
            if (cause == MicCause.Timeout) "mic_publish_timeout" else "mic_failed"
        else -> null
    }
}
