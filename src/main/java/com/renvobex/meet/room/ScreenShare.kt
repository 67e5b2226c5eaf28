package com.renvobex.meet.room

/** Picks the screen-share path offered for the room's transport. */
object ScreenShare {
    fun way(
        transport: String,
        viewerCount: Int,
        rtcPeers: Int,
        sharing: Boolean,
        videoOn: Boolean,
    ): Way = when {
        // WebRTC rooms share only through an RTC peer.
        transport == "webrtc" -> if (rtcPeers > 0) Way.Rtc else Way.None
        // Other transports need at least one viewer, an active share and video on. Any one missing
        // gives None.
        viewerCount >= 1 && sharing && videoOn -> Way.ViewerVideo
        else -> Way.None
    }

    /** Which screen-share path is offered. */
    enum class Way { None, Rtc, ViewerVideo }
}
