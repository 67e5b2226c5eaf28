package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.ui.Fa
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

object MicRequest {
    /**
     * The optional note travels only when something was actually written: no note
     * means no key, not the empty string. It is cut to 40 characters.
     */
    fun body(answer: String, reason: String?): JsonObject = buildJsonObject {
        put("answer", JsonPrimitive(answer))
        // A reason of only whitespace counts as no reason. A 50-character reason keeps its first
        // 40.
        val note = reason?.takeIf { it.isNotBlank() }?.take(40)
        if (note != null) put("reason", JsonPrimitive(note))
    }

    /**
     * The line shown after [name] answers an unmute request, or null for any
     * other answer. A blank name falls back to a generic speaker label.
     */
    fun answerLine(name: String, answer: String): String? {
        // The name is trimmed first, so a name of only spaces also gets the fallback label.
        val who = name.trim().ifEmpty { "سخنران" }
        return when (answer) {
            "accepted" -> Fa.unmuteAccepted(who)
            "declined" -> Fa.unmuteDeclined(who)
            "failed" -> Fa.unmuteFailed(who)
            else -> null
        }
    }

    /** Accepted when no failure was reported, otherwise failed with that reason. */
    fun outcome(failureCode: String?): Pair<String, String?> =
        if (failureCode == null) "accepted" to null
        else "failed" to failureCode

    /** The message shown when a request to a participant could not be sent. */
    fun requestRefusal(e: Throwable): String {
        // Any error that is not an ApiException gets the generic retry text.
        val failure = e as? ApiException ?: return "خطایی رخ داد؛ دوباره تلاش کنید."
        return when {
            // The code is checked before the status, so participant_not_connected gets its own
            // text even when it arrives as a 409.
            failure.code == "participant_not_connected" ->
                "این شخص اکنون به جلسه وصل نیست؛ درخواست فرستاده نشد."
            failure.status == 409 -> "این شخص روی صحنه نیست؛ درخواست فرستاده نشد."
            else -> Fa.errorText(failure)
        }
    }
}
