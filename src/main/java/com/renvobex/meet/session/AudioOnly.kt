package com.renvobex.meet.session

/**
 * Pure decisions for whether a room is shown audio-only.
 */
object AudioOnly {
    /**
     * Should the view be asked to show audio-only?
     */
    fun suggest(
        inRoom: Boolean,
        hasMic: Boolean,
        hasCamera: Boolean,
        inBackground: Boolean,
        wantsAudioOnly: Boolean,
    ): Boolean {
        // Leaving the room, a missing mic, an active camera or being in the background all
        // override the user's preference.
        if (!inRoom || !hasMic || hasCamera || inBackground) return false
        return wantsAudioOnly
    }

    /**
     * Video is off when forced, or for a listener who is not a speaker.
     */
    fun videoOff(
        forcedMute: Boolean,
        role: String,
        isSpeaker: Boolean,
    ): Boolean = forcedMute || (role == "listener" && !isSpeaker)
}
