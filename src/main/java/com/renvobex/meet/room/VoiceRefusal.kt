/*
 * Turns an ApiException from a voice question upload into a VoiceRefusal, which holds a message
 * plus flags for automatic retry, manual retry, hiding and refresh. The status is tested first,
 * and within a status the exception's code or the details' reason string picks the branch. Any
 * status not matched gets a generic message with every flag false.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.ui.Fa
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

data class VoiceRefusal(
    val message: String,
    val autoRetry: Boolean,
    val manualRetry: Boolean,
    val hide: Boolean = false,
    val refresh: Boolean = false,
) {
    companion object {
        fun of(e: ApiException): VoiceRefusal {
            // reason is null when details is missing, when its reason entry is not a JSON
            // primitive, or when that entry is JSON null, so such errors fall to the else branches
            // below.
            val reason = (e.details?.get("reason") as? JsonPrimitive)?.contentOrNull
            // This must run before the plain status-0 test, which would otherwise catch it and
            // turn off auto-retry.
            if (e.status == 0 && e.code == "network") return VoiceRefusal("ارسال نشد؛ اتصال برقرار نیست.", autoRetry = true, manualRetry = true)
            if (e.status == 0) return VoiceRefusal("ارسال پرسش صوتی انجام نشد.", autoRetry = false, manualRetry = true)
            // Because this runs before the when, 408 and any 5xx (for example 503) always get both
            // retry flags, while a 400 with reason timed_out allows only manual retry.
            if (e.status == 408 || e.status >= 500) return VoiceRefusal("سرور الان پاسخ نداد.", autoRetry = true, manualRetry = true)
            when (e.status) {
                413 -> return VoiceRefusal("حجم این ضبط بیش از حد مجاز است.", autoRetry = false, manualRetry = false)
                400 -> return when (reason) {
                    "too_long" -> VoiceRefusal("این ضبط از سقف زمان مجاز طولانی‌تر است.", false, false)
                    "too_short" -> VoiceRefusal("ضبط خیلی کوتاه بود؛ دوباره ضبط کنید.", false, false)
                    "too_large" -> VoiceRefusal("حجم این ضبط بیش از حد مجاز است.", false, false)
                    "timed_out" -> VoiceRefusal("سرور الان پاسخ نداد.", false, true)
                    "unsupported_format" -> VoiceRefusal("قالب این ضبط پذیرفته نشد؛ دوباره ضبط کنید.", false, false)
                    else -> VoiceRefusal("ارسال پرسش صوتی انجام نشد.", false, false)
                }
                401 -> return VoiceRefusal("نشست شما پایان یافته است؛ دوباره وارد شوید.", false, false)
                // This branch keys on e.code, not reason, and unknown codes still set refresh.
                403 -> return when (e.code) {
                    "question_muted" -> VoiceRefusal("مدیر جلسه فعلاً ارسال پرسش را برای شما بسته است.", false, false, refresh = true)
                    "participant_removed" -> VoiceRefusal("شما از این جلسه خارج شده‌اید.", false, false)
                    "csrf_rejected" -> VoiceRefusal("ارسال پرسش صوتی انجام نشد.", false, false)
                    else -> VoiceRefusal("برای پرسش صوتی باید در جلسه حاضر باشید.", false, false, refresh = true)
                }
                404 -> return if (reason == "feature_disabled")
                    VoiceRefusal("پرسش صوتی روی این سرور فعال نیست.", false, false, hide = true)
                else VoiceRefusal("ارسال پرسش صوتی انجام نشد.", false, false)
                // e.code is tested before reason, so room_not_live wins even when a reason is
                // present, and every branch here sets refresh.
                409 -> return when {
                    e.code == "room_not_live" -> VoiceRefusal("جلسه هنوز آغاز نشده یا پایان یافته است.", false, false, refresh = true)
                    reason == "questions_closed" -> VoiceRefusal("پرسش‌های صوتی در این جلسه بسته است.", false, false, refresh = true)
                    reason == "voice_question_duplicate" -> VoiceRefusal("این پرسش پیش‌تر دریافت شده است.", false, false, refresh = true)
                    else -> VoiceRefusal("ارسال پرسش صوتی انجام نشد.", false, false, refresh = true)
                }
                // An unrecognised 429 reason allows manual retry only and passes
                // retryAfterSeconds, or 60 when that is null.
                429 -> return when (reason) {
                    "voice_question_room_full" -> VoiceRefusal("صف پرسش‌های صوتی این جلسه پر است.", false, false, refresh = true)
                    "voice_question_limit" -> VoiceRefusal("شما یک پرسش صوتی در صف دارید؛ پس از بررسی آن می‌توانید پرسش دیگری بفرستید.", false, false, refresh = true)
                    else -> VoiceRefusal(Fa.vqWait(e.retryAfterSeconds ?: 60), false, true)
                }
                else -> return VoiceRefusal("ارسال پرسش صوتی انجام نشد.", false, false)
            }
        }
    }
}
