package com.renvobex.meet.session

import com.renvobex.meet.effects.EffectFailure
import kotlinx.coroutines.sync.withLock

// Handles an effect failure while holding [cameraLock]; anything thrown while
// handling it is passed on to [loopFailed].
internal suspend inline fun RoomSession.guardCamera(
    why: EffectFailure,
) = cameraLock.withLock {
    // Runs inside withLock, so effect failures are handled one at a time.
    survive(this::loopFailed) { effectFailed(why) }
}
