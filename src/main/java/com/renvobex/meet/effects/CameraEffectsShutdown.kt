/*
 * Waits for the previous job, then releases the EGL base and swallows any release failure.
 */
package com.renvobex.meet.effects

import kotlinx.coroutines.Job
import livekit.org.webrtc.EglBase

internal suspend fun CameraEffects.shutdownEffect(prev: Job?, base: EglBase?) {
    prev?.join()
    runCatching { base?.release() }
}
