/*
 * Serializable payload pairing a voice question view with a replayed flag.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * A missing replayed field decodes as false.
 */
@Serializable
data class VoiceReceiptDto(
    val question: VoiceQuestionViewDto,
    val replayed: Boolean = false,
)
