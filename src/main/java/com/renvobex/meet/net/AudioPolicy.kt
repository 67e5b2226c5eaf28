/*
 * Serializable stage and noise settings; each one falls back to "standard" when its key is absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AudioPolicy(
    val stage: String = "standard",
    val noise: String = "standard",
)
