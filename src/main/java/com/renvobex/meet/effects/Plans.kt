package com.renvobex.meet.effects

object Plans {
    val lowPower = CapturePlan(
        captureWidth = 640,
        captureHeight = 360,
        captureFps = 15,
        deliverWidth = 320,
        deliverHeight = 180,
        intervalOnMs = 120,
        intervalOffMs = 53,
        minEncodingBitrate = 500_000,
        segmentSegmentationSizes = listOf(180),
    )

    private val standard = CapturePlan(
        captureWidth = 960,
        captureHeight = 540,
        captureFps = 24,
        deliverWidth = 640,
        deliverHeight = 360,
        intervalOnMs = 50,
        intervalOffMs = 33,
        minEncodingBitrate = 900_000,
        segmentSegmentationSizes = listOf(180, 360),
    )

    fun of(p: PowerProfile): CapturePlan = if (p == PowerProfile.LowPower) lowPower else standard
}
