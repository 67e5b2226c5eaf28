/*
 * Turns an ApiException from a voice-queue action into a Persian message for the user. The checks
 * run in a fixed order: failed connection first, then the server's details reason, then the error
 * code, then the HTTP status, and finally a fallback chosen by the action.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Persian UI text for queue/playback outcomes, mapped from error
 * codes and reasons. */
object VoiceQueueText {
    fun of(e: ApiException, action: VoiceQueueAction): String {
        // Status 0 is treated as a failed connection and is checked before anything else.
        if (e.status == 0) return "اتصال برقرار نشد؛ دوباره امتحان کنید."
        // A reason is read only when details holds a reason entry that is a JSON primitive;
        // anything else gives null and falls through to the codes and statuses.
        val reason = (e.details?.get("reason") as? JsonPrimitive)?.contentOrNull
        return when {
            reason == "voice_question_playing" ->
                "یک پرسش صوتی دیگر در حال پخش عمومی است؛ اول آن را متوقف کنید."
            reason == "playout_unavailable" ->
                "پخش عمومی روی این سرور راه‌اندازی نشده است؛ شنیدن خصوصی کار می‌کند."
            reason == "voice_question_answered" ->
                "این پرسش پیش‌تر پاسخ داده شده است."
            reason == "feature_disabled" -> "پرسش صوتی روی این سرور فعال نیست."
            e.code == "media_server_error" -> "پخش عمومی انجام نشد؛ دوباره امتحان کنید."
            e.code == "room_not_live" -> "جلسه هنوز آغاز نشده یا پایان یافته است."
            e.status == 401 -> "نشست شما پایان یافته است؛ دوباره وارد شوید."
            e.status == 403 -> "این کار فقط برای مدیران همین جلسه مجاز است."
            e.status == 404 -> "این پرسش دیگر در صف نیست."
            e.status == 429 -> "کمی صبر کنید و دوباره امتحان کنید."
            action == VoiceQueueAction.Listen -> "پخش صدای این پرسش روی این گوشی ممکن نشد."
            action == VoiceQueueAction.Play || action == VoiceQueueAction.Stop ->
                "پخش عمومی انجام نشد؛ دوباره امتحان کنید."
            else -> "انجام نشد؛ دوباره امتحان کنید."
        }
    }
}
