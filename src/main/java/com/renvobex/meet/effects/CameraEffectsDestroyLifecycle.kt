package com.renvobex.meet.effects

// Destroys the lifecycle, capturing any failure in the result.
internal fun EffectLifecycle.destroyLifecycle(): Result<Unit> = runCatching { destroy() }
