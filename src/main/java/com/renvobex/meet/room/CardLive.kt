package com.renvobex.meet.room

/** How a remote tile is receiving right now. */
data class CardLive(
    val phase: String?,
    val liveAtMs: Long?,
    val reconnects: Int,
    val publicUrl: String?,
    val kbps: Double?,
    val fps: Double?,
    val bytes: Long?,
    /** The running span since this delivery's start, when already known. */
    val sinceMs: Long?,
) {
    /** Running delivery duration; `null` when neither a span nor a start is known. */
    fun elapsedMs(nowMs: Long): Long? = sinceMs ?: liveAtMs?.let { (nowMs - it).coerceAtLeast(0) }
}
