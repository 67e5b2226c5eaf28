/*
 * Chooses the voice-question state from the server payload and microphone status, checked in
 * order: disabled, queue full, blocked, microphone live, then can ask.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.VoicePayloadDto
import com.renvobex.meet.net.VoiceQuestionViewDto

sealed interface VoiceGate {
    data object Hidden : VoiceGate

    data object CanAsk : VoiceGate

    data object MicLive : VoiceGate

    data class Blocked(val message: String) : VoiceGate

    data class Queued(val question: VoiceQuestionViewDto) : VoiceGate

    companion object {
        fun of(dto: VoicePayloadDto?, microphoneActive: Boolean): VoiceGate {
            if (dto == null || !dto.enabled) return Hidden
            // Only pending or reviewing questions count, so with one waiting and a limit of 2 the
            // user may still ask.
            val waiting = dto.mine.filter { it.status == "pending" || it.status == "reviewing" }
            return when {
                // Questions still waiting for review use up the per-user limit (at least one).
                waiting.isNotEmpty() && waiting.size >= dto.limits.maxPerUser.coerceAtLeast(1) -> Queued(waiting.first())
                // The message follows the blocked reason; any other or missing reason gets the
                // generic closed message.
                !dto.canAsk -> Blocked(
                    when (dto.blocked) {
                        "muted" -> "مدیر جلسه فعلاً ارسال پرسش را برای شما بسته است."
                        "not_live" -> "جلسه هنوز آغاز نشده یا پایان یافته است."
                        "not_participant" -> "برای پرسش صوتی باید در جلسه حاضر باشید."
                        else -> "پرسش‌های صوتی در این جلسه بسته است."
                    },
                )
                microphoneActive -> MicLive
                else -> CanAsk
            }
        }
    }
}
