package com.renvobex.meet.room

/** A decoded reactions frame: its timestamp plus the counts per reaction id. */
internal data class ReactionBurst(
    val at: Long,
    val counts: Map<String, Int>,
)
