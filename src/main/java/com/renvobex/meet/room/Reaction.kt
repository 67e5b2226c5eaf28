package com.renvobex.meet.room

/** One reaction choice: its id and the emoji shown for it. */
internal data class Reaction(
    val id: String,
    val emoji: String,
)
