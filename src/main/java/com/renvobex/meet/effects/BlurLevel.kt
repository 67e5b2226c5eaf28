package com.renvobex.meet.effects

/** How strongly Blur mode softens the background; [radius] goes to the processor. */
enum class BlurLevel(val key: String, val radius: Float) {
    Light("light", 8f),
    Medium("medium", 16f),
    Strong("strong", 24f);

    companion object {
        /** An unknown or missing key reads as Medium. */
        fun parse(key: String?): BlurLevel = entries.firstOrNull { it.key == key } ?: Medium
    }
}
