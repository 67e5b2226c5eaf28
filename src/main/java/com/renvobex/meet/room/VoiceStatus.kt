/*
 * Builds display text for a voice question: its creation time as a two-digit hour:minute in a
 * zone, a status label, and a receipt joining both.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.VoiceQuestionViewDto
import com.renvobex.meet.ui.Fa
import java.time.Instant
import java.time.ZoneId

object VoiceStatus {
    fun clock(iso: String, zone: ZoneId = ZoneId.systemDefault()): String? = try {
        val zoned = Instant.parse(iso).atZone(zone)
        "${Fa.n(zoned.hour).padStart(2, '۰')}:${Fa.n(zoned.minute).padStart(2, '۰')}"
    } catch (e: Exception) {
        // A parse failure yields null, which receipt passes on unchanged.
        null
    }
    /**
     * Any status other than reviewing or answered gets the default label.
     */
    fun label(status: String): String = when (status) {
        "reviewing" -> "در حال بررسی"
        "answered" -> "پاسخ داده شد"
        else -> "در انتظار بررسی"
    }
    fun receipt(q: VoiceQuestionViewDto, zone: ZoneId = ZoneId.systemDefault()): String = "${Fa.vqReceipt(clock(q.createdAt, zone))} · ${label(q.status)}"
}
