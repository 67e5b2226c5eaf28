package com.renvobex.meet.session

/**
 * حالت‌های پردازش صدای میکروفون؛ [key] همان مقداری است که در تنظیمات ذخیره می‌شود.
 */
enum class MicMode(val key: String) {
    Natural("natural"),
    Gentle("gentle"),
    Strong("strong");

    companion object {
        /**
         * Unknown or null keys fall back to DEFAULT instead of throwing.
         */
        fun parse(key: String?): MicMode = entries.firstOrNull { it.key == key } ?: DEFAULT
        val DEFAULT = Natural
    }
}
