package com.renvobex.meet.effects

/// What we could observe about this device.
data class Environment(
    val hasCamera2: Boolean,
    val gpuOk: Boolean?,
    val crashedBefore: Boolean,
    val failedEarlier: Boolean,
)
