/*
 * Decides who may send private notes on stage, builds the outgoing note body and turns a failed
 * send into user-facing text. Both sender and target must be speaker or moderator in a webrtc
 * room. The body passes its text through clean, and refusal checks server reasons before status
 * codes.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.ui.Fa
import java.util.regex.Pattern
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Private notes between people on stage. */
object StageNotes {
    fun available(role: String, transport: String): Boolean =
        (role == "speaker" || role == "moderator") && transport == "webrtc"

    /**
     * Even when the sender's role and transport allow notes, a blocked target or a blank target id
     * rules out the send.
     */
    fun canSendTo(
        myRole: String,
        transport: String,
        targetRole: String,
        targetParticipantId: String,
        blocked: Boolean,
    ): Boolean = available(myRole, transport) &&
        !blocked &&
        targetParticipantId.isNotBlank() &&
        (targetRole == "speaker" || targetRole == "moderator")

    fun body(
        toParticipantId: String,
        text: String,
        clientId: String,
    ) = buildJsonObject {
        put("toParticipantId", JsonPrimitive(toParticipantId))
        put("text", JsonPrimitive(clean(text)))
        put("clientId", JsonPrimitive(clientId))
    }

    fun clean(raw: String): String {
        // Control characters and the Unicode bidi embedding, override and isolate marks become
        // spaces before runs of whitespace are collapsed.
        val stripped = Pattern.compile("[\\u0000-\\u001f\\u007f\\u202a-\\u202e\\u2066-\\u2069]")
            .matcher(raw)
            .replaceAll(" ")
        val compact = Pattern.compile("\\s+").matcher(stripped).replaceAll(" ").trim()
        // A 350-code-point message is cut to 300, and whitespace-only input ends up as an empty
        // string.
        val max = minOf(300, compact.codePointCount(0, compact.length))
        // Cap by code points, not UTF-16 units, so a surrogate pair is never split.
        val end = compact.offsetByCodePoints(0, max)
        return compact.substring(0, end)
    }

    fun refusal(e: Throwable): String {
        if (e !is ApiException) return "خطایی رخ داد؛ دوباره تلاش کنید."
        // Reason checks run first, so notes_full wins even when the status is also 403 or 404.
        if (e.details?.get("reason")?.toString()?.contains("notes_full") == true) {
            return "پیام\u200cهای خوانده\u200cنشده\u200cی این شخص زیاد است؛ کمی بعد دوباره بفرستید."
        }
        if (e.details?.get("reason")?.toString()?.contains("note_empty") == true) {
            return "متن پیام خالی است."
        }
        // A 404 other than a plain HTTP 404 means the target is no longer on stage.
        if (e.status == 404 && e.code != "http_404") {
            return "این شخص دیگر روی صحنه نیست؛ پیام فرستاده نشد."
        }
        if (e.status == 403) return "پیام خصوصی فقط برای افراد روی صحنه است."
        return Fa.errorText(e)
    }
}
