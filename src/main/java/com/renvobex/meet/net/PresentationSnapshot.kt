package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Missing keys fall back to defaults; shown is computed, never serialized.
 */
@Serializable
data class PresentationSnapshot(
    val current: PublicPresentation = PublicPresentation(),
    val urls: AssetUrls? = null,
    val presenter: PresenterView? = null,
) {
    /// Shown when the phase is not "idle" and an asset is set.
    val shown: Boolean get() = current.phase != "idle" && current.asset != null
}
