/*
 * Serializable playback status that decodes to "stopped" when the field is absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable data class PlaybackDto(val status: String = "stopped")
