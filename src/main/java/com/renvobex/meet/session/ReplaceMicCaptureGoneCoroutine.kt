package com.renvobex.meet.session

import kotlinx.coroutines.delay
import wb.u_2
import zb.z_2

internal class ReplaceMicCaptureGoneCoroutine(private val lp: u_2) {
    /** Polls every 100 ms until [lp] no longer has a microphone entry. */
    suspend operator fun invoke(): Boolean {
        // Never returns false; the loop ends only when the entry is gone or the coroutine is
        // cancelled.
        while (lp.c(z_2.MICROPHONE) != null) delay(100)
        return true
    }
}
