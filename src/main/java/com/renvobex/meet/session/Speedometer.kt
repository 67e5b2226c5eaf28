package com.renvobex.meet.session

/**
 * Samples a monotonic byte counter and turns it into an exponentially-weighted
 * bytes/second rate.
 */
class Speedometer(private val minWindowMs: Long = 500) {
    private var lastAt = -1L
    private var lastBytes = 0L
    private var ema = 0.0
    val bytesPerSec: Long get() = ema.toLong()

    fun add(nowMs: Long, bytes: Long) {
        val previousAt = lastAt
        val previousBytes = lastBytes
        // A counter that went backwards is re-anchored rather than treated as a transfer.
        if (previousAt < 0 || bytes < previousBytes) { lastAt = nowMs; lastBytes = bytes; return }
        val dt = nowMs - previousAt
        // Samples closer than minWindowMs are skipped; the anchor stays so the
        // movement since it is counted by a later sample.
        if (dt < minWindowMs) return
        // Example: 50,000 bytes over 500 ms gives 100,000 bytes/s.
        val instant = (bytes - previousBytes) * 1000.0 / dt
        // Zero means no rate yet, so the first sample is taken whole. After that each new sample
        // weighs 40%.
        ema = if (ema == 0.0) instant else 0.4 * instant + 0.6 * ema
        lastAt = nowMs
        lastBytes = bytes
    }

    /**
     * Forgets the anchor too, so the next add only re-anchors.
     */
    fun reset() { lastAt = -1L; lastBytes = 0L; ema = 0.0 }
}
