/*
 * Holds two fixed CapturePlans. LowPower gets 640x360 at 15 fps with 320x180 analysis, and every
 * other profile gets 960x540 at 24 fps with 640x360 analysis. The low-power plan also has a lower
 * bitrate cap, a longer analysis interval and a single 180 simulcast layer.
 */
package com.renvobex.meet.effects

object Plans {
    val lowPower = CapturePlan(
        width = 640,
        height = 360,
        fps = 15,
        analysisWidth = 320,
        analysisHeight = 180,
        analysisMinIntervalMs = 120,
        outputMinIntervalMs = 53,
        maxBitrate = 500_000,
        simulcastHeights = listOf(180),
    )

    private val standard = CapturePlan(
        width = 960,
        height = 540,
        fps = 24,
        analysisWidth = 640,
        analysisHeight = 360,
        analysisMinIntervalMs = 50,
        outputMinIntervalMs = 33,
        maxBitrate = 900_000,
        simulcastHeights = listOf(180, 360),
    )

    fun of(p: PowerProfile): CapturePlan = if (p == PowerProfile.LowPower) lowPower else standard
}
