package com.renvobex.meet.effects

/** Resumes the [EffectLifecycle]. */
internal suspend fun resumeLifecycle(lifecycle: EffectLifecycle) {
    // Nothing is caught here, so an exception from resume reaches the caller.
    lifecycle.resume()
}
