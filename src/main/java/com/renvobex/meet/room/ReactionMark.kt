package com.renvobex.meet.room

/** One reaction label: id, glyph, count and whether it is the user's own. */
internal data class ReactionMark(
    val id: String,
    val emoji: String,
    val count: Int,
    val own: Boolean,
)
