package com.renvobex.meet.effects

object Transitions {
    /**
     * Décide quoi faire quand le réglage change.
     *
     * @param rebuild vrai pour reconstruire l'effet plutôt que de le modifier sur place.
     */
    fun decide(now: CameraKind, settings: EffectSettings, rebuild: Boolean): Change = when (now) {
        CameraKind.Off -> Change.StoreOnly
        CameraKind.PlainPublished -> if (settings.mode.isEffect()) Change.ReplaceTrack else Change.StoreOnly
        CameraKind.EffectPreview -> when {
            !settings.mode.isEffect() -> Change.EndPreview
            rebuild -> Change.RebuildEffect
            else -> Change.InPlace
        }
        CameraKind.EffectPublished -> if (rebuild) Change.RebuildEffect else Change.InPlace
    }
}
