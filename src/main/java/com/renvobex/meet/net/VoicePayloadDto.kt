/*
 * Holds voice-question state decoded by kotlinx.serialization; every property has a default, so
 * payloads missing any field still decode.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * For example, an empty JSON object decodes to enabled true, canAsk false, empty lists, null
 * playout, and default limits.
 */
@Serializable
data class VoicePayloadDto(
    val enabled: Boolean = true,
    val canAsk: Boolean = false,
    val blocked: String? = null,
    val isManager: Boolean = false,
    val limits: VoiceLimitsDto = VoiceLimitsDto(),
    val mine: List<VoiceQuestionViewDto> = emptyList(),
    /**
     * Optional; absence decodes as false.
     */
    val playoutAvailable: Boolean = false,
    val queue: List<VoiceQuestionViewDto> = emptyList(),
    val playout: VoicePlayoutDto? = null,
)
