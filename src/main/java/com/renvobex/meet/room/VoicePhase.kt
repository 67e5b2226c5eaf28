/*
 * Lists the phases the voice-question controller moves through: Idle, Requesting, Recording,
 * Recorded, Uploading, and then Sent or Failed. Failed carries canRetry and, after an upload
 * failure, the duration that a retry reuses.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.VoiceQuestionViewDto

/** Controller state. */
sealed interface VoicePhase {
    data object Idle : VoicePhase
    data object Requesting : VoicePhase
    data class Recording(val startedAt: Long, val maxMs: Long) : VoicePhase
    data class Recorded(val durationMs: Long, val autoStopped: Boolean) : VoicePhase
    data class Uploading(val durationMs: Long, val attempt: Int) : VoicePhase
    data class Sent(val question: VoiceQuestionViewDto, val replayed: Boolean) : VoicePhase
    data class Failed(
        val error: VoiceError,
        val message: String,
        val canRetry: Boolean = false,
        val durationMs: Long? = null,
    ) : VoicePhase
}
