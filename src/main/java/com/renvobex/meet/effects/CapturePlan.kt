package com.renvobex.meet.effects

/** Capture size and rate, analysis size and pacing, and encoding limits. */
data class CapturePlan(
    val width: Int,
    val height: Int,
    val fps: Int,
    val analysisWidth: Int,
    val analysisHeight: Int,
    val analysisMinIntervalMs: Long,
    val outputMinIntervalMs: Long,
    val maxBitrate: Int,
    val simulcastHeights: List<Int>,
)
