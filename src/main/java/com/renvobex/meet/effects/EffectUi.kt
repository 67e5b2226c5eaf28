package com.renvobex.meet.effects

/**
 * The defaults describe an idle state with no reason to be unavailable.
 */
data class EffectUi(
    val settings: EffectSettings = EffectSettings(),
    /// Why effects cannot run, or null if they can.
    val unavailable: Unavailable? = null,
    val running: Boolean = false,
    val previewing: Boolean = false,
    /** The choice an effect failure set aside, to be put back. */
    val previous: EffectSettings? = null,
    val busy: Boolean = false,
    val profile: PowerProfile? = null,
    val autoLowPower: Boolean = false,
    val hasCustom: Boolean = false,
    val epoch: Int = 0,
    val customStamp: Long = 0L,
)
