package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the waiting-queue details out of a "room full" error.
 */
object EntryQueue {
    /**
     * The queue the server reported, or null when this isn't a queue at all.
     *
     * The retry delay comes from the details, then from the error itself, and
     * defaults to 15 seconds; it is kept between 5 and 60 seconds.
     */
    fun waitingFrom(e: ApiException): Waiting? {
        // Only the room_full code carries queue details, so every other error gives null.
        if (e.code != "room_full") return null
        val c = e.details
        // A retry of 90 becomes 60 and a retry of 2 becomes 5. Any kind other than audio or
        // interactive becomes null.
        return Waiting(
            position = c.intField("position"),
            total = c.intField("waiting"),
            retryAfterSeconds = (c.intField("retryAfterSeconds") ?: e.retryAfterSeconds ?: 15)
                .coerceIn(5, 60),
            kind = (c.stringField("kind"))?.takeIf { it == "audio" || it == "interactive" },
        )
    }

    /**
     * Missing details, a missing field or a non-primitive value give null instead of throwing.
     */
    private fun JsonObject?.stringField(name: String): String? =
        runCatching { this?.get(name)?.jsonPrimitive?.contentOrNull }.getOrNull()

    private fun JsonObject?.intField(name: String): Int? =
        // Null when the field is missing or not an integer.
        runCatching { this?.get(name)?.jsonPrimitive?.int }.getOrNull()
}
