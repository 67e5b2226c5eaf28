/*
 * Value object for the background choice; sanitized replaces ids that do not resolve and keeps
 * mode, blur and lowPower.
 */
package com.renvobex.meet.effects

/// The chosen background effect and its options.
data class EffectSettings(
    val mode: BackgroundMode = BackgroundMode.Normal,
    val blur: BlurLevel = BlurLevel.Medium,
    val presetId: String = Backgrounds.presets.first().id,
    val plainId: String = Backgrounds.plains.first().id,
    val lowPower: Boolean = false,
) {
    fun sanitized(customAvailable: Boolean): EffectSettings {
        // "custom" survives only when customAvailable is true, unless Backgrounds.preset also
        // resolves it; any other unknown id becomes the first preset's id.
        val preset = if ((presetId == "custom" && customAvailable)
            || Backgrounds.preset(presetId) != null
        ) presetId else Backgrounds.presets.first().id
        val plain = if (Backgrounds.plain(plainId) != null) plainId else Backgrounds.plains.first().id
        return copy(presetId = preset, plainId = plain)
    }
}
