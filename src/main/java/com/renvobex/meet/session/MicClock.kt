/*
 * A () -> Long clock giving milliseconds since boot, including sleep.
 */
package com.renvobex.meet.session

import android.os.SystemClock

internal object MicClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
