/*
 * Turns an ISO instant into Persian display strings. format parses the instant in the given zone
 * and passes its local Gregorian date to toJalali. It then builds "day month year" and a two-part
 * hour:minute string.
 */
package com.renvobex.meet.room

import com.renvobex.meet.ui.Fa
import java.time.Instant
import java.time.ZoneId

/**
 * Converts an ISO instant to a Persian (Jalali) date and time for display.
 */
object PersianCalendar {
    /**
     * Indexed by Jalali month minus one, so toJalali must return a month in 1..12.
     */
    private val MONTHS =
        listOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند",
        )

    // Gregorian year/month/day → Jalali (year, month, day) by day-count arithmetic.
    fun toJalali(
        gy: Int,
        gm: Int,
        gd: Int,
    ): Triple<Int, Int, Int> {
        // Days before each Gregorian month in a non-leap year; gm outside 1..12 makes md[gm - 1]
        // throw.
        val md = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        // From March onward, the leap terms count the current year's February 29.
        var gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) + gd + md[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += ((days - 1) / 365)
            days = (days - 1) % 365
        }
        val jm: Int
        val jd: Int
        // The first six Jalali months have 31 days each (6 × 31 = 186), and the rest have 30.
        if (days < 186) {
            jm = 1 + days / 31
            jd = 1 + days % 31
        } else {
            jm = 7 + (days - 186) / 30
            jd = 1 + (days - 186) % 30
        }
        return Triple(jy, jm, jd)
    }

    /** e.g. "۳ تیر ۱۴۰۵" + "۱۴:۵۴" from an ISO instant, with Persian digits. Null if missing or unparseable. */
    fun format(
        iso: String?,
        zone: ZoneId = ZoneId.systemDefault(),
    ): PersianWhen? {
        if (iso == null) return null
        val instant =
            try {
                Instant.parse(iso).atZone(zone)
            } catch (e: Exception) {
                // Any parse failure gives null instead of throwing.
                return null
            }
        val p = toJalali(instant.year, instant.monthValue, instant.dayOfMonth)
        val day = Fa.n(p.third)
        val month = MONTHS[p.second - 1]
        val year = Fa.n(p.first)
        // Each part is left-padded to two characters with the Persian zero.
        val time = "${Fa.n(instant.hour).padStart(2, '۰')}:${Fa.n(instant.minute).padStart(2, '۰')}"
        return PersianWhen(date = "$day $month $year", time = time)
    }
}
