package com.renvobex.meet.room

import com.renvobex.meet.net.DestinationCard
import com.renvobex.meet.ui.Fa
import java.time.Instant
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Presentation mapping for one tracked broadcast-destination card. The wire's
 * numeric facts arrive untyped, so every read here is defensive.
 */
object DestinationView {

    // Short latin glyphs for the known providers.
    private val GLYPHS = mapOf(
        "telegram" to "T",
        "youtube" to "Y",
        "x" to "X",
        "facebook" to "f",
        "instagram" to "IG",
        "eitaa" to "E",
        "rubika" to "R",
        "virasty" to "V",
        "custom" to "RTMP",
    )

    /** Provider glyph, else the first letter or digit of the name (or provider), else a bullet. */
    fun glyph(provider: String, name: String): String {
        // A known provider's glyph wins even when the card has a saved name.
        GLYPHS[provider]?.let { return it }
        // A blank name falls back to the provider slug.
        val source = name.trim().ifEmpty { provider }
        // Example: name " 2nd cam" gives "2"; with no letter or digit in either, a bullet.
        return source.firstOrNull { it.isLetterOrDigit() }?.toString()?.uppercase() ?: "•"
    }

    /** Saved name first, provider label fallback, raw slug last. */
    fun title(provider: String, name: String): String =
        name.trim().ifEmpty { Fa.providerFallback(provider) ?: provider }

    /** Capacity line from the `active`/`max` facts; null when either is missing or `max` is not positive. */
    fun capacityLine(liveCapacity: JsonElement?): String? {
        val obj = liveCapacity as? JsonObject ?: return null
        val active = number(obj["active"])?.toInt() ?: return null
        // A zero or negative max yields no line at all, not "n of 0"; toInt drops fractions.
        val max = number(obj["max"])?.toInt()?.takeIf { it > 0 } ?: return null
        // Displayed numbers are capped at 999.
        return Fa.capacity(active.coerceIn(0, 999), max.coerceAtMost(999))
    }

    /** True when `active` has reached a positive `max`. */
    fun capacityFull(liveCapacity: JsonElement?): Boolean {
        val obj = liveCapacity as? JsonObject ?: return false
        val active = number(obj["active"]) ?: return false
        // Compared as doubles before any truncation, unlike capacityLine.
        val max = number(obj["max"])?.takeIf { it > 0.0 } ?: return false
        return active >= max
    }

    /** Whether the wire marks this destination's key as expired. */
    fun keyExpired(card: DestinationCard): Boolean = text(card.keyExpired) == "true"

    /** Saved-link id of the destination, or null when the wire omits it. */
    fun linkId(card: DestinationCard): String? =
        text(card.roomDestinationId)?.takeIf { it.isNotEmpty() }

    /** Busy slot key: `bc:` plus the link id, or the provider when there is none. */
    fun busyKey(card: DestinationCard): String = "bc:${linkId(card) ?: card.provider}"

    /** Explanation line for an expired key; null unless the key expired. */
    fun expiredLine(card: DestinationCard): String? {
        if (!keyExpired(card)) return null
        return if (text(card.keyEditable) == "true") {
            "کلید این مقصد برای هر پخش عوض می\u200Cشود و استفاده شده است؛ کلید تازه را در کنسول ثبت کنید."
        } else {
            "کلید این مقصد استفاده شده است؛ فقط صاحب مقصد می\u200Cتواند کلید تازه ثبت کند."
        }
    }

    /** The "last failure" line for a failed card. */
    fun failureLine(card: DestinationCard): String? {
        if (card.state != "failed") return null
        // A missing or blank error code falls back to delivery_failed.
        val code = card.error?.trim()?.takeIf { it.isNotEmpty() } ?: "delivery_failed"
        return "${Fa.outputError(code)}. تلاش خودکار متوقف شد؛ تنظیمات و کلید ذخیره\u200Cشده دست\u200Cنخورده است"
    }

    /** Start-button label for a card. */
    fun startLabel(card: DestinationCard): String = when (card.state) {
        "failed" -> "تلاش مجدد"
        "stopped" -> "شروع دوباره"
        else -> "شروع ارسال"
    }

    /** Defensive read of the card's live facts. */
    fun live(card: DestinationCard): CardLive {
        val m = card.metrics as? JsonObject
        return CardLive(
            text(card.phase),
            epochMs(card.liveAt),
            number(card.reconnects)?.toInt()?.coerceIn(0, 9999) ?: 0,
            text(card.publicUrl),
            number(m?.get("kbps")),
            number(m?.get("fps")),
            number(m?.get("bytes"))?.toLong(),
            number(m?.get("sinceMs"))?.toLong(),
        )
    }

    /** Live metrics line on a live card: elapsed time · bitrate · reconnects; null otherwise. */
    fun liveLine(card: DestinationCard, nowMs: Long): String? {
        if (card.state != "live") return null
        val l = live(card)
        val parts = buildList {
            l.elapsedMs(nowMs)?.let { add(Fa.liveTime(it / 1000)) }
            l.kbps?.let { add(Fa.liveKbps(it)) }
            if (l.reconnects > 0) add(Fa.liveReconnects(l.reconnects))
        }
        // Null rather than an empty string when no fact is available.
        return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    /** `liveAt` may be Unix seconds, milliseconds, a numeric string or an ISO instant. */
    private fun epochMs(el: JsonElement?): Long? {
        val prim: JsonPrimitive = el as? JsonPrimitive ?: return null
        val raw = prim.contentOrNull?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val n = raw.toDoubleOrNull()
        // Zero, negative and non-finite numbers fall through to the ISO parse below.
        if (n != null && n.isFinite() && n > 0) {
            // Below 1e11 is taken as seconds: 1700000000 becomes 1700000000000 ms.
            return (if (n < 1e11) n * 1000 else n).toLong()
        }
        // An unparseable value yields null instead of throwing.
        return runCatching { Instant.parse(raw).toEpochMilli() }.getOrNull()
    }

    private fun number(el: JsonElement?): Double? {
        val prim = el as? JsonPrimitive ?: return null
        // Negative, NaN and infinite values read as missing.
        return prim.contentOrNull?.trim()?.toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0 }
    }

    /**
     * Blank text reads as null, same as absent.
     */
    private fun text(el: JsonElement?): String? =
        (el as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
}
