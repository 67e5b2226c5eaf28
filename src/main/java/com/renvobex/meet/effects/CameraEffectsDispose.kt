/*
 * Disposes a running effect by tearing down every resource the handle holds. It then records the
 * release time and marks the guard stopped.
 */
package com.renvobex.meet.effects

import android.os.SystemClock
import kotlinx.coroutines.Job

internal suspend fun CameraEffects.disposeEffect(prev: Job?, handle: EffectHandle) {
    // Waits for the previous job so teardown starts only after it completes.
    prev?.join()
    teardown(
        handle.track,
        handle.processor,
        handle.provider,
        handle.lifecycle,
        handle.executor,
        handle.frameExecutor,
        handle
    )
    releasedAt = SystemClock.elapsedRealtime()
    guard.markStopped()
    EffectDiag.log("effect disposed")
}
