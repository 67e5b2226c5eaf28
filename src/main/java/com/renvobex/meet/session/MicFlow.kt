package com.renvobex.meet.session

/**
 * خواندن آمار مدیا برای فهمیدن اینکه صدای میکروفون واقعاً به بالادست می‌رود یا نه.
 */
object MicFlow {
    /** حکم مقایسهٔ دو نمونهٔ پشت‌سرهم packetsSent. */
    enum class Verdict { Unknown, Flowing, Stuck }

    /**
     * داوری بین دو نمونهٔ پشت‌سرهم. اگر یکی از دو نمونه (یا هر دو) نباشد،
     * [Verdict.Unknown] برمی‌گردد و نه [Verdict.Stuck].
     */
    fun step(before: Long?, packetsSent: Long?): Verdict =
        if (packetsSent == null || before == null) Verdict.Unknown
        else if (packetsSent > before) Verdict.Flowing
        else Verdict.Stuck

    /** بیشترین audioLevel میان media-source های صدا. */
    fun audioLevel(stats: Iterable<Pair<String, Map<String, Any>>>): Double? =
        stats.asSequence()
            .filter { stat ->
                stat.first == "media-source" && ((stat.second["kind"] ?: stat.second["mediaType"]) == "audio")
            }
            .mapNotNull { stat -> (stat.second["audioLevel"] as? Number)?.toDouble() }
            .maxOrNull()

    /** بیشترین packetsSent میان outbound-rtp هایی که ویدئو نیستند. */
    fun packetsSent(stats: Iterable<Pair<String, Map<String, Any>>>): Long? =
        stats.asSequence()
            .filter { stat ->
                stat.first == "outbound-rtp" &&
                    (stat.second["kind"] ?: stat.second["mediaType"]) != "video"
            }
            .mapNotNull { stat -> (stat.second["packetsSent"] as? Number)?.toLong() }
            .maxOrNull()
}
