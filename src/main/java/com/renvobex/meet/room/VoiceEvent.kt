/*
 * Defines the events of the voice-question flow: request, restore, recording start and stop,
 * upload and its outcome, failure and reset.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.VoiceQuestionViewDto

sealed interface VoiceEvent {
    data object Request : VoiceEvent
    data class Restored(val durationMs: Long) : VoiceEvent
    data class Started(val at: Long, val maxMs: Long) : VoiceEvent
    data class Stopped(val at: Long, val auto: Boolean) : VoiceEvent
    data object Upload : VoiceEvent
    data class Uploaded(val question: VoiceQuestionViewDto, val replayed: Boolean) : VoiceEvent
    data class UploadFailed(val message: String, val retry: Boolean) : VoiceEvent
    data class Fail(val error: VoiceError, val message: String) : VoiceEvent
    data object Reset : VoiceEvent
}
