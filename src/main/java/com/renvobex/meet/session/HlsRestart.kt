package com.renvobex.meet.session

/** Whether a play request must reload the source: a healthy player on the
 *  same URL keeps going, but a player in [HlsState.Error] or
 *  [HlsState.Failed] must take the source again to recover. */
object HlsRestart {

    /**
     * Example: same URL while Buffering gives false. A different URL, or the same URL in Error,
     * gives true.
     */
    fun shouldRestart(sameUrl: Boolean, state: HlsState): Boolean =
        !sameUrl || state == HlsState.Error || state == HlsState.Failed
}
