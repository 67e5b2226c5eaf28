/*
 * Persists EffectSettings as five strings in a KeyValueStore and reads them back. load falls back
 * to the first built-in preset or plain when an id is missing, leaves mode and blur to their parse
 * functions, then runs sanitized.
 */
package com.renvobex.meet.effects

class EffectPrefs(private val store: KeyValueStore) {

    fun load(customAvailable: Boolean): EffectSettings {
        return EffectSettings(
            mode = BackgroundMode.parse(store.getString(KEY_MODE)),
            blur = BlurLevel.parse(store.getString(KEY_BLUR)),
            presetId = store.getString(KEY_PRESET) ?: Backgrounds.presets.first().id,
            plainId = store.getString(KEY_PLAIN) ?: Backgrounds.plains.first().id,
            lowPower = store.getString(KEY_LOW_POWER) == "1",
        ).sanitized(customAvailable)
    }

    fun save(s: EffectSettings) {
        store.putString(KEY_MODE, s.mode.key)
        store.putString(KEY_BLUR, s.blur.key)
        store.putString(KEY_PRESET, s.presetId)
        store.putString(KEY_PLAIN, s.plainId)
        // lowPower is stored as "1" or "0", and load treats only "1" as true.
        store.putString(KEY_LOW_POWER, if (s.lowPower) "1" else "0")
    }

    companion object {
        private const val KEY_MODE = "bg_mode"
        private const val KEY_BLUR = "bg_blur"
        private const val KEY_PRESET = "bg_preset"
        private const val KEY_PLAIN = "bg_plain"
        private const val KEY_LOW_POWER = "bg_lowpower"
    }
}
