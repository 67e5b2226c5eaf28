package com.renvobex.meet.session

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger

/**
 * On-device sound diagnostics. Logs one uniform line per audio event (tag `CosAudio`)
 * together with counts of what is held open right now.
 */
object AudioDiag {
    private val startNanos = System.nanoTime()
    val roomsOpen = AtomicInteger(0)
    val playersOpen = AtomicInteger(0)

    fun log(event: String) {
        // Milliseconds since this object was first initialised, not wall-clock time.
        val t = (System.nanoTime() - startNanos) / 1_000_000
        // A throwing Log call is swallowed so diagnostics cannot interrupt the caller.
        runCatching {
            Log.i(
                "CosAudio",
                "t=${t}ms $event rooms=${roomsOpen.get()} players=${playersOpen.get()}",
            )
        }
    }
}
