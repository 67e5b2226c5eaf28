/*
 * Turns the host's managed-room list into display form: rooms are ordered by status, each status
 * gets a Persian label and its allowed actions, and API failures become messages, some worded by
 * the action that failed.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.ui.Fa

object MyRoomsRules {
    private fun rank(status: String) = when (status) {
        "live" -> 0
        "scheduled" -> 1
        "draft" -> 2
        else -> 3
    }

    /**
     * Live, scheduled, draft, then everything else; the original index breaks ties, so draft A,
     * live B, draft C becomes B, A, C.
     */
    fun sorted(rooms: List<ManagedRoom>): List<ManagedRoom> =
        rooms.withIndex().sortedWith(compareBy({ rank((it.value).status) }, { it.index })).map { it.value }

    fun statusLabel(status: String) = when (status) {
        "live" -> "زنده"
        "scheduled" -> "زمان‌بندی‌شده"
        "draft" -> "پیش‌نویس"
        "ended" -> "پایان‌یافته"
        else -> "بایگانی‌شده"
    }

    fun actions(status: String): List<MyRoomAction> = when (status) {
        "live" -> listOf(MyRoomAction.Enter, MyRoomAction.Edit, MyRoomAction.End)
        "scheduled", "draft" -> listOf(MyRoomAction.Start, MyRoomAction.Edit)
        else -> emptyList()
    }

    /**
     * Branches run top to bottom, so status checks win over codes: a 404 with
     * capacity_above_ceiling still shows the not-found text, and a 429 is matched only after the
     * named codes.
     */
    fun errorText(action: MyRoomAction?, e: ApiException): String = when {
        e.status == 0 -> "اتصال به سرور برقرار نشد. اینترنت را بررسی کنید."
        e.status == 401 -> "نشست شما پایان یافته است؛ دوباره وارد شوید."
        e.status == 403 -> when (action) {
            MyRoomAction.Start, MyRoomAction.End -> "سرور اجازه‌ی شروع یا پایان این جلسه را به این حساب نداد."
            MyRoomAction.Edit -> "سرور اجازه‌ی تغییر تنظیمات این اتاق را به این حساب نداد."
            else -> "سرور اجازه‌ی این کار را به این حساب نداد."
        }
        e.status == 404 -> "این اتاق پیدا نشد یا دیگر در اختیار این حساب نیست."
        e.code == "capacity_above_ceiling" ->
            Fa.createCeiling(e.details?.get("ceiling")?.toString()?.trim('"')?.toIntOrNull())
        e.code == "validation_failed" ->
            "سرور مقادیر را نپذیرفت؛ عنوان، رمز و گزینه‌ها را بررسی کنید."
        e.status == 409 -> "وضعیت اتاق تغییر کرده است (مثلاً پایان یافته)؛ فهرست را تازه کنید."
        e.status == 429 -> Fa.errRate(e.retryAfterSeconds)
        e.status >= 500 -> "سرور اکنون پاسخ نمی‌دهد؛ کمی بعد دوباره تلاش کنید."
        else -> "خطایی رخ داد؛ دوباره تلاش کنید."
    }
}
