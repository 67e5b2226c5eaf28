package com.renvobex.meet.effects

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Watchdog for one effect handle: fails it when frames or masks stop arriving. */
internal suspend fun CoroutineScope.watchEffect(
    handle: EffectHandle,
    t0: Long,
    effects: CameraEffects
) {
    // 0 means no zero-mask streak is being timed.
    var zeroSince = 0L
    while (isActive) {
        // Checks run once a second, so each timeout can fire up to about a second late.
        delay(1_000)
        val now = SystemClock.elapsedRealtime()
        // No frame has arrived within the startup window.
        if (!handle.firstFrame && handle.throttled.frames.get() == 0L && now - t0 > 6_000L) {
            effects.fail(handle, EffectFailure.NoFrames)
            return
        }
        if (!handle.segmenting) {
            // Resetting while segmentation is off restarts the 12 s no-mask window when it is
            // turned back on.
            zeroSince = 0
            continue
        }
        // A single segmentation run has taken too long.
        if (handle.analyzer.runningMs(now) > 5_000L) {
            effects.fail(handle, EffectFailure.SegmenterStuck)
            return
        }
        if (handle.analyzer.completed.get() == 0) {
            // A streak first seen at 10 000 ms fails on the first tick after 22 000 ms.
            if (zeroSince == 0L) {
                zeroSince = now
            } else if (now - zeroSince > 12_000L) {
                effects.fail(handle, EffectFailure.NoMask)
                return
            }
        }
    }
}
