/*
 * Serializable broadcast state with cards, sending and failed counts, output and raw capacity;
 * missing keys decode to empty, zero, false or null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BroadcastControl(
    val enabled: Boolean = false,
    val cards: List<DestinationCard> = emptyList(),
    val canControl: Boolean = false,
    val sending: Int = 0,
    val failed: Int = 0,
    val output: BroadcastOutput? = null,
    /** Raw JSON capacity value; null when absent. */
    val capacity: JsonElement? = null,
)
