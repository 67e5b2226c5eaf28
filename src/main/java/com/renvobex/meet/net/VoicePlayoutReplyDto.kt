/*
 * Serializable wrapper around one playout state; if the field is absent, the idle default is used.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class VoicePlayoutReplyDto(
    val playout: VoicePlayoutDto = VoicePlayoutDto(),
)
