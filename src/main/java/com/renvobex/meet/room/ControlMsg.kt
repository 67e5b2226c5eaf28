package com.renvobex.meet.room

import com.renvobex.meet.net.appJson

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Control message parsed from a data message. `type` is required; the rest are optional
 * strings, empty when absent. Unparseable text yields `null`.
 */
internal data class ControlMsg(
    val type: String,
    val by: String,
    val participantId: String,
    val name: String,
    val answer: String,
) {
    companion object {
        /** A string-valued field of [o], or `null` when missing or not a string. */
        private fun str(o: JsonObject, k: String): String? =
            (o[k] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

        fun parse(text: String): ControlMsg? = try {
            // jsonObject throws when the top-level value is not an object, so that also yields
            // null through the catch.
            val o = appJson.decodeFromString<JsonElement>(text).jsonObject
            val type = str(o, "type")
            // A missing, non-string or empty type rejects the whole message; the other fields fall
            // back to empty strings.
            if (type.isNullOrEmpty()) null
            else ControlMsg(
                type = type,
                by = str(o, "by") ?: "",
                participantId = str(o, "participantId") ?: "",
                name = str(o, "name") ?: "",
                answer = str(o, "answer") ?: "",
            )
        } catch (e: Exception) {
            null
        }
    }
}
