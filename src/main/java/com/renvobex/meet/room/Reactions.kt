package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.appJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Reaction choices, glyph lookup and decoding of reactions frames.
 */
internal object Reactions {
    /** The reactions offered in the picker. */
    val picker: List<Reaction> =
        listOf(
            Reaction("heart", "❤️"), Reaction("clap", "👏"),
            Reaction("thumbs", "👍"), Reaction("pray", "🙏"),
            Reaction("tulip", "🌷"), Reaction("think", "🤔"),
            Reaction("sad", "😢"), Reaction("wow", "😮"),
        )

    /** id → glyph: the picker reactions plus "check". */
    private val glyphs: Map<String, String> =
        (picker.associate { it.id to it.emoji } + ("check" to "✅"))

    /** The glyph for an id, or null when the id is unknown. */
    fun emoji(id: String): String? = glyphs[id]

    /** Whether `id` is a known reaction. */
    fun isKnown(id: String): Boolean = glyphs.containsKey(id)

    /**
     * The labels for an incoming burst, with the user's own counted marks subtracted per id.
     * Ids with nothing left are dropped; counts are capped at 99.
     */
    fun marksFor(
        burst: ReactionBurst,
        own: Map<String, Int>,
    ): List<ReactionMark> {
        // check has no picker entry but is still counted. Results follow picker order, then check.
        val ids = picker.map { it.id } + "check"
        return ids
            .mapNotNull { id ->
                val total = burst.counts[id] ?: 0
                // Own marks are subtracted so the user's reactions are not shown twice. Total 5
                // and own 2 leaves 3, and own above total drops the id.
                val remote = total - (own[id] ?: 0)
                // Every id comes from glyphs, so getValue always finds it.
                if (remote <= 0) null else ReactionMark(id, glyphs.getValue(id), minOf(remote, 99), false)
            }
    }

    /**
     * Decodes one reactions frame: `type` must be "reactions", `at` a non-negative integer and
     * every `counts` value a non-negative integer; otherwise null. Unknown ids and zero counts are
     * dropped. Never throws.
     */
    fun parseBurst(bytes: ByteArray): ReactionBurst? {
        try {
            val root =
                appJson
                    .parseToJsonElement(bytes.toString(Charsets.UTF_8))
                    .jsonObject
            if ((root["type"] as? JsonPrimitive)?.contentOrNull != "reactions") return null
            // Read through Double, so 12, 12.0 and the quoted "12" pass, while 12.5 or -1 yield
            // null.
            val at =
                (root["at"] as? JsonPrimitive)
                    ?.content
                    ?.toDoubleOrNull()
                    ?.takeIf { it >= 0 && it == kotlin.math.floor(it) }
                    ?.toLong() ?: return null
            val counts = root["counts"] as? JsonObject ?: return null
            // Every value must be valid (all-or-nothing), then only known ids are kept.
            val parsed = mutableMapOf<String, Int>()
            // forEach is inline, so the return below leaves parseBurst itself, not just this
            // lambda.
            counts.forEach { (id, value) ->
                val n =
                    (value as? JsonPrimitive)?.content
                        ?.toDoubleOrNull()
                        ?.takeIf { it >= 0 && it == kotlin.math.floor(it) }
                        ?: return null // one invalid value rejects the whole frame
                // Counts above Int.MAX_VALUE are clamped, so 3e9 becomes 2147483647.
                if (isKnown(id) && n > 0) parsed[id] = minOf(n, Int.MAX_VALUE.toDouble()).toInt()
            }
            return ReactionBurst(at, parsed)
        } catch (e: Exception) {
            return null
        }
    }

    /** The message for a failed send: rate limited (429), reactions off (403), or generic. */
    fun refusal(e: ApiException): String = if (e.status == 429) "کمی صبر کنید؛ واکنش\u200cهای بعدی چند ثانیه دیگر ارسال می\u200cشوند." else if (e.status == 403) "واکنش\u200cها در این جلسه خاموش است." else "واکنش ارسال نشد."
}
