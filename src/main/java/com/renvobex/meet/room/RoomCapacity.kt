/*
 * Builds a room's capacity card from a server CapacityView: which lines to show, warning text and
 * suggested raise actions. card calls kinds, line, alert and warning, and each of them reads the
 * same view again. The object keeps no state beyond a fixed list of audio steps. When the view has
 * no per-kind lines, line falls back to the view's single-number fields. refusal turns a failed
 * raise into a user-facing message.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.CapacityLineDto
import com.renvobex.meet.net.CapacityView
import com.renvobex.meet.ui.Fa
import kotlin.math.min

/**
 * خطوط، هشدار و اقدام‌های ظرفیت اتاق، جدا از واسط کاربری.
 * صف جدا از هر دو خط نگه داشته می‌شود ([CapacityView]).
 */
object RoomCapacity {

    /** پله‌های افزایش ظرفیت پخش. */
    private val AUDIO_STEPS: List<Int> = listOf(500, 1000, 1500, 2000, 3000, 5000)

    /** ظرفیت پیشنهادی بعدی، حداکثر تا سقف. */
    fun nextRaise(kind: CapacityKind, current: Int, ceiling: Int): Int {
        // Interactive grows by 50. Audio jumps to the first step above current, so 1200 gives 1500
        // and 5000 gives 6000. min then caps the result at the ceiling.
        val next = when (kind) {
            CapacityKind.Interactive -> current + 50
            CapacityKind.Audio -> AUDIO_STEPS.firstOrNull { it > current } ?: (current + 1000)
        }
        return min(next, ceiling)
    }

    /** اقدام پیشنهادی روی کارت ظرفیت. */
    sealed interface Action {
        data object AtCeiling : Action
        data object Disabled : Action
        data class Raise(val kind: CapacityKind, val to: Int) : Action
    }

    data class Card(
        val lines: List<String>,
        val warning: String?,
        val actions: List<Action>,
        /** صف از هر دو خط جدا می‌ماند. */
        val waiting: Int,
    )

    /** کدام خط‌ها الان روی میزند. */
    fun kinds(v: CapacityView): List<CapacityKind> {
        val lines = v.lines
        /**
         * Audio is listed only while a broadcast is active and the server sent an audio line, so
         * the result has one or two entries, with Interactive last.
         */
        return if (v.broadcastActive && lines?.audio != null)
            listOf(CapacityKind.Audio, CapacityKind.Interactive)
        else listOf(CapacityKind.Interactive)
    }

    fun label(kind: CapacityKind): String = when (kind) {
        CapacityKind.Interactive -> "جای تعاملی"
        CapacityKind.Audio -> "شنوندگان پخش"
    }

    /** خط هر نوع؛ بی‌خطه ساده روی شکل تک‌عددی می‌افتد. */
    fun line(v: CapacityView, kind: CapacityKind): CapacityLineDto =
        when (kind) {
            // If lines is null or lacks this kind, both kinds get the same shape, built from the
            // view's interactive count, max, ceiling and full, with near set to false.
            CapacityKind.Interactive -> v.lines?.interactive
            CapacityKind.Audio -> v.lines?.audio
        } ?: CapacityLineDto(
            count = v.interactive,
            max = v.max,
            ceiling = v.ceiling,
            near = false,
            full = v.full,
        )

    /** کارت ظرفیت: خطوط، هشدار، اقدام‌ها و صف. */
    fun card(v: CapacityView): Card {
        val lines = kinds(v).map { k ->
            val l = line(v, k)
            // Unlimited lines show only a count; otherwise max is asserted non-null.
            if (l.isUnlimited) Fa.capLineUnlimited(label(k), l.count)
            else Fa.capLine(label(k), l.count, l.max!!)
        }
        val a = alert(v)
        val actions: List<Action> = if (!a) emptyList() else {
            // A line is hot when it is limited and full or near; waiting people make only the
            // interactive line hot, never the audio line.
            val hot = kinds(v).filter {
                val l = line(v, it)
                !l.isUnlimited &&
                    (l.full || l.near ||
                        (it == CapacityKind.Interactive && v.waiting > 0))
            }
            when {
                hot.isEmpty() -> emptyList()
                // A "disabled" block replaces every raise with a single Disabled action.
                v.raiseBlocked == "disabled" -> listOf(Action.Disabled)
                else -> hot.map { k ->
                    val max = line(v, k).max!!
                    val ceil = line(v, k).ceiling
                    // With interactive max 100 and ceiling 120, this gives Raise(Interactive,
                    // 120), because 150 is capped. distinct merges two AtCeiling entries into one.
                    if (max >= ceil) Action.AtCeiling
                    else Action.Raise(k, nextRaise(k, max, ceil))
                }.distinct()
            }
        }
        return Card(
            lines = lines,
            warning = warning(v),
            actions = actions,
            waiting = v.waiting,
        )
    }

    /** آیا هشدار ظرفیت باید دیده شود؟ */
    fun alert(v: CapacityView): Boolean =
        kinds(v).any { val l = line(v, it); l.full || l.near } ||
            v.waiting > 0

    /** متن هشدار ظرفیت. */
    fun warning(v: CapacityView): String? {
        if (!alert(v)) return null
        val lines = kinds(v).map { line(v, it) }
        // Only limited lines count as full here, and full takes precedence over the waiting-only
        // and near texts.
        val full = lines.any { !it.isUnlimited && it.full }
        if (full && v.waiting > 0) return Fa.capFullWaiting(v.waiting)
        if (full) return "ظرفیت اتاق تکمیل شده است."
        if (v.waiting > 0) return Fa.capWaitingOnly(v.waiting)
        // This branch is reached only when no limited line is full or near and nobody waits, so it
        // speaks of the server's tested capacity rather than a percentage.
        if (lines.none { !it.isUnlimited && it.near })
            return "شمار شنوندگان به نزدیکی ظرفیت آزموده‌ی سرور رسیده است؛" +
                " ورود ادامه دارد. منابع سرور را زیر نظر داشته باشید."
        // The percentage defaults to 80 when the server sends none.
        return Fa.capNear(v.warningPercent ?: 80)
    }

    /** پیام رد افزایش ظرفیت بر پایهٔ کد خطای سرور. */
    fun refusal(e: Throwable): String {
        // Errors that are not ApiException, and unknown codes, use the generic error text.
        val api = e as? ApiException ?: return Fa.errorText(e)
        return when (api.code) {
            "capacity_above_ceiling" -> "این ظرفیت از سقف تأییدشده‌ی سرور بیشتر است."
            "capacity_raise_disabled" ->
                "افزایش ظرفیت هنگام جلسه در تنظیمات کلی اتاق‌ها خاموش است."
            "forbidden" ->
                "تغییر ظرفیت فقط برای مدیرانی است که اجازه‌ی تنظیم اتاق را دارند."
            else -> Fa.errorText(e)
        }
    }
}
