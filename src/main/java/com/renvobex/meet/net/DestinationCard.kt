package com.renvobex.meet.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

// A stream destination card as sent by the server. Optional detail fields are kept as raw JSON.
@Serializable
data class DestinationCard(
    val provider: String,
    val name: String = "",
    val availability: String = "available",
    val state: String = "not_configured",
    private val reason: String? = null,
    val error: String? = null,
    val needsConsent: Boolean = false,
    val canStart: Boolean = false,
    val canStop: Boolean = false,
    val phase: JsonElement? = null,
    val liveAt: JsonElement? = null,
    val reconnects: JsonElement? = null,
    val publicUrl: JsonElement? = null,
    val metrics: JsonElement? = null,
    val roomDestinationId: JsonElement? = null,
    private val destinationName: JsonElement? = null,
    val keyExpired: JsonElement? = null,
    val keyEditable: JsonElement? = null,
)
