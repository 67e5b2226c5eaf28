package com.renvobex.meet.session

/**
 * Pure decisions for the camera button.
 *
 *  • [changeWhilePaused] — whether a camera change is allowed while video is paused.
 *  • [resume] — how the camera comes back when toggled on again.
 */
object CameraPlan {
    enum class Off { Pause, Unpublish }
    enum class OffReason { UserTap, Background, PermissionLost, Failure }
    enum class Resume { Unmute, ApplyInPlaceThenUnmute, Replace }

    /** A paused camera cannot be switched. */
    fun changeWhilePaused(videoPaused: Boolean): Boolean = !videoPaused

    /**
     * User taps and backgrounding pause the camera; a lost permission or a failure
     * unpublishes it.
     */
    fun off(reason: OffReason): Off =
        when (reason) {
            OffReason.UserTap, OffReason.Background -> Off.Pause
            OffReason.PermissionLost, OffReason.Failure -> Off.Unpublish
        }

    fun resume(
        pendingChange: Boolean,
        trackEnded: Boolean,
        changeNeedsRestart: Boolean,
        mustReplace: Boolean,
    ): Resume {
        // Order sets precedence: a forced replace wins, and a pending change that needs a restart
        // replaces even if the track is alive.
        if (mustReplace) return Resume.Replace
        if (pendingChange && changeNeedsRestart) return Resume.Replace
        // The change is applied in place before unmuting.
        if (pendingChange && !trackEnded) return Resume.ApplyInPlaceThenUnmute
        // An ended track cannot be unmuted, so it is replaced.
        if (trackEnded) return Resume.Replace
        return Resume.Unmute
    }
}
