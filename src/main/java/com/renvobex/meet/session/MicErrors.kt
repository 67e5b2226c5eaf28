/*
 * Picks a user-facing message for each way the microphone can fail to turn on, based on connection
 * state, role, server restrictions and permission flags. Every function reads only its arguments
 * and returns text or a code, so the caller decides when to show it. In each when, branch order
 * sets priority: the first matching condition names the reason.
 */
package com.renvobex.meet.session

import com.renvobex.meet.net.Restrictions

/**
 * Persian guidance shown when the microphone cannot be turned on, naming the
 * actual reason.
 */
object MicErrors {

    fun cannotSpeak(
        connected: Boolean,
        role: String,
        restrictions: Restrictions,
        requestPending: Boolean,
    ): String = when {
        // Checked before the plain disconnect branch, so a disconnected listener is told to
        // request to speak rather than to wait for the connection.
        !connected && role == "listener" ->
            "شما شنونده هستید؛ برای صحبت «درخواست صحبت» بفرستید. میکروفون پس از تأیید مدیر فعال می‌شود."
        !connected ->
            "اتصال صوتی جلسه هنوز برقرار نیست؛ پس از اتصال میکروفون را روشن کنید."
        // Reached only when connected, so restrictions are never consulted while disconnected.
        restrictions.speaking ->
            "مدیر جلسه صحبت شما را محدود کرده است؛ میکروفون روشن نمی‌شود."
        role == "listener" && requestPending ->
            "درخواست صحبت شما در انتظار تأیید مدیر است؛ پس از تأیید میکروفون فعال می‌شود."
        role == "listener" ->
            "شما شنونده هستید؛ برای صحبت «درخواست صحبت» بفرستید. میکروفون پس از تأیید مدیر فعال می‌شود."
        else ->
            "سرور هنوز اجازه‌ی میکروفون را برای نقش شما نفرستاده است؛ چند لحظه بعد دوباره امتحان کنید."
    }

    /** Message when the microphone capture could not be started. */
    fun captureFailed(restrictions: Restrictions): String =
        if (restrictions.speaking) {
            "مدیر جلسه صحبت شما را محدود کرده است؛ میکروفون روشن نمی‌شود."
        } else {
            "میکروفون گوشی در اختیار برنامه‌ی دیگری است یا روشن نشد؛ تماس یا ضبط صدا را ببندید و دوباره روی میکروفون بزنید."
        }

    /**
     * Message for a speaker moved to listener while on stage and live, or null
     * otherwise.
     */
    fun leftStageWhileLive(wasOnStage: Boolean, isLive: Boolean, newRole: String): String? =
        if (wasOnStage && isLive && newRole == "listener")
            "نقش شما به شنونده تغییر کرد و میکروفون خاموش شد."
        else null

    /**
     * True selects the message that points to the phone's settings; false gives the
     * tap-again-and-allow hint.
     */
    fun permissionDenied(systemDenied: Boolean): String =
        if (systemDenied) {
            "دسترسی میکروفون برای این برنامه بسته است. از تنظیمات گوشی › برنامه‌ها › اپ نمونه › مجوزها، میکروفون را مجاز کنید."
        } else {
            "اجازه‌ی میکروفون داده نشده است؛ برای صحبت دوباره روی میکروفون بزنید و «اجازه» را انتخاب کنید."
        }

    fun promoteRefused(granted: Boolean): String =
        if (!granted) {
            "اجازه‌ی میکروفون از برنامه گرفته شده است؛ آن را در تنظیمات گوشی دوباره مجاز کنید."
        } else {
            "برای روشن کردن میکروفون، برنامه باید روی صفحه باشد."
        }

    /**
     * A revoked permission outranks a speaking restriction; the network is blamed only when
     * neither holds.
     */
    fun publishFailed(micPermissionRevoked: Boolean, restrictions: Restrictions): String =
        when {
            micPermissionRevoked ->
                "اجازه‌ی میکروفون از برنامه گرفته شده است؛ آن را در تنظیمات گوشی دوباره مجاز کنید."
            restrictions.speaking ->
                "مدیر جلسه صحبت شما را محدود کرده است؛ میکروفون روشن نمی‌شود."
            else -> "ارسال صدای شما به جلسه ممکن نشد؛ اتصال اینترنت را بررسی کنید و دوباره روی میکروفون بزنید."
        }

    /** Reason code for a refused speak request. */
    fun refusalCode(role: String, restrictions: Restrictions): String =
        when {
            // Same priority as cannotSpeak's connected branches: a restriction first, then the
            // listener role, and any other role yields no_grant.
            restrictions.speaking -> "restricted"
            role == "listener" -> "not_on_stage"
            else -> "no_grant"
        }
}
