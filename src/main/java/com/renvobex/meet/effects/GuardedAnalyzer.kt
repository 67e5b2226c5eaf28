/*
 * Wraps a CameraX analyzer so that each frame must pass the FrameGate first, and refused frames
 * are closed at once. startedAt is stamped before the inner call and reset afterwards, so
 * runningMs shows how long the current analysis has been running, or 0 when idle.
 */
package com.renvobex.meet.effects

import android.os.SystemClock
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class GuardedAnalyzer(
    private val inner: ImageAnalysis.Analyzer,
    val gate: FrameGate,
) : ImageAnalysis.Analyzer {
    /** En cours depuis (elapsedRealtime) ; 0 si au repos. Lu par [runningMs]. */
    private val startedAt = AtomicLong(0)
    /**
     * Counts only analyses that returned normally.
     */
    val completed = AtomicInteger(0)

    override fun analyze(image: ImageProxy) {
        val now = SystemClock.elapsedRealtime()
        if (!gate.allow(now)) {
            image.close()
            return
        }
        startedAt.set(now)
        try {
            inner.analyze(image)
            completed.incrementAndGet()
        } catch (e: Throwable) {
            // A failure is swallowed here. The image is closed, the close is guarded so it cannot
            // throw again, and completed is not incremented.
            runCatching { image.close() }
        } finally {
            startedAt.set(0)
        }
    }

    fun runningMs(now: Long): Long {
        val s = startedAt.get()
        return if (s == 0L) 0L else now - s
    }
}
