package com.renvobex.meet.session

/**
 * Pure rules behind the on-stage lines.
 */
object StageLines {
    /**
     * The line shown when the user is moved back to the listeners, or null.
     */
    fun left(isHost: Boolean, micOn: Boolean, handRaised: Boolean): String? =
        if (isHost && !micOn && !handRaised) {
            "مدیر جلسه شما را به جمع شنوندگان برگرداند."
        } else {
            // A non-host, mic on, or raised hand all yield no line.
            null
        }

    /** The hint shown while the mic is pending on stage, or null. */
    fun micPendingHint(
        isOnStage: Boolean,
        canMic: Boolean,
        transport: String,
        connecting: Boolean,
    ): String? =
        if (!isOnStage || canMic) {
            // No hint when off stage or when the mic can already be used. The webrtc check below
            // applies only on stage.
            null
        } else if (transport == "webrtc" && !connecting) {
            "سرور هنوز اجازه\u200cی میکروفون را برای نقش شما نفرستاده است؛ چند لحظه بعد دوباره امتحان کنید."
        } else {
            "در حال اتصال به صحنه…"
        }
}
