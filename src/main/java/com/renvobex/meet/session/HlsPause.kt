/*
 * Picks the stream state to show: only focus loss or noisy audio, without a user pause, counts as
 * a system pause, and Idle, Error or Failed always pass through.
 */
package com.renvobex.meet.session

object HlsPause {
    enum class Why { User, FocusLoss, Noisy, Other }

    fun pausedBySystem(userPaused: Boolean, why: Why): Boolean =
        !userPaused && (why == Why.FocusLoss || why == Why.Noisy)

    fun shown(
        loading: HlsState,
        pausedBySystem: Boolean,
        framesFlow: Boolean,
        interruptedFocusLost: Boolean,
    ): HlsState =
        when {
            loading == HlsState.Idle || loading == HlsState.Error || loading == HlsState.Failed -> loading
            pausedBySystem -> HlsState.Paused
            // Interrupted needs both flowing frames and lost focus; otherwise the loading state is
            // shown.
            framesFlow && interruptedFocusLost -> HlsState.Interrupted
            else -> loading
        }
}
