/*
 * Holds a presentation's public state for kotlinx serialization; fields missing on decode fall
 * back to an idle, empty default.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class PublicPresentation(
    val version: Int = 0,
    val phase: String = "idle",
    val asset: AssetRef? = null,
    val view: PresView = PresView(),
    val playback: PlaybackDto? = null,
    val annotationRev: Int = 0,
)
