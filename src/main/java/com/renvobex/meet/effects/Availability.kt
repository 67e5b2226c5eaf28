package com.renvobex.meet.effects

/// Whether effects may run here; the first reason that applies, in [Unavailable] order.
object Availability {
    /** A GPU not probed yet (gpuOk null) does not block: the probe decides later. */
    fun check(env: Environment): Unavailable? = when {
        !env.hasCamera2 -> Unavailable.NoCamera
        env.gpuOk == false -> Unavailable.NoGpu
        env.crashedBefore -> Unavailable.CrashedBefore
        env.failedEarlier -> Unavailable.FailedEarlier
        else -> null
    }
}
