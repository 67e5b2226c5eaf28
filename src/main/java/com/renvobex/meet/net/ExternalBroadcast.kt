package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** A room's broadcast state in its wire form. */
@Serializable
data class ExternalBroadcast(
    val state: String = "idle",
    val permitted: Boolean = false,
    val canControl: Boolean = false,
    private val connected: Int = 0,
    private val selected: Int = 0,
)
