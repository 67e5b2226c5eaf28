package com.renvobex.meet.effects

/** What the camera shows behind the person. [key] is the stored and reported word. */
enum class BackgroundMode(val key: String) {
    Normal("normal"),
    Blur("blur"),
    Virtual("virtual"),
    Plain("plain");

    /** Every mode but Normal needs the segmenter. */
    fun isEffect(): Boolean = this != Normal

    companion object {
        /** An unknown or missing key reads as Normal. */
        fun parse(key: String?): BackgroundMode = entries.firstOrNull { it.key == key } ?: Normal
    }
}
