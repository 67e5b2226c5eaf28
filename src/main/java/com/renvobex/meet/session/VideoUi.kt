package com.renvobex.meet.session

/**
 * The video FSM's display inputs for the video overlays. Pure data, no UI
 * types.
 */
data class VideoUi(
    val phase: VideoPhase = VideoPhase.Off,
    /** Counter that tells otherwise equal states apart. */
    val epoch: Int = 0,
)
