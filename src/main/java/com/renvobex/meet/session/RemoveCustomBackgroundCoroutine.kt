package com.renvobex.meet.session

import com.renvobex.meet.effects.Backgrounds
import com.renvobex.meet.effects.EffectSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RemoveCustomBackgroundCoroutine(private val session: RoomSession) {
    /**
     * Removing the FILE is not removing the EFFECT.
     *
     * After the file is deleted, a "custom" preset id in the settings is
     * moved back to a built-in preset, and the effect UI is resynced.
     */
    suspend operator fun invoke() {
        // The file is deleted before anything else; if that throws, the flag and settings stay as
        // they were.
        withContext(Dispatchers.IO) { RemoveCustomBackgroundInner(session).invoke() }
        session.customExists = false
        // Any preset other than "custom" is left unchanged; kept, so the next visit loads what is shown.
        session.setBackground(persist = true) { resetCustomPreset(it) }

        // The UI sync comes after the settings change, so it shows the reset preset.
        session.syncEffectUi()
    }

    companion object {
        /**
         * For example, presetId "custom" becomes the id of the last built-in preset, while "blur"
         * is returned unchanged.
         */
        fun resetCustomPreset(t: EffectSettings): EffectSettings =
            if (t.presetId == "custom")
                t.copy(presetId = Backgrounds.presets.last().id)
            else t
    }
}
