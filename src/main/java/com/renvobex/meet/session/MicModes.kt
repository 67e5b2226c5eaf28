package com.renvobex.meet.session

/** تنظیمات ضبط برای هر حالت میکروفون. */
object MicModes {
    /**
     * Natural clears the first flag; only Strong sets the fourth.
     */
    fun capture(mode: MicMode, highQuality: String?): CaptureSpec =
        CaptureSpec(mode != MicMode.Natural, true, highQuality == "low", mode == MicMode.Strong)
}
