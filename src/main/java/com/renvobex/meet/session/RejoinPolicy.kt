package com.renvobex.meet.session

/** What a failed rejoin means for the next step. */
object RejoinPolicy {
    /**
     * Sealed, so a `when` over Outcome must cover every case, and adding a case forces each such
     * `when` to be updated.
     */
    sealed interface Outcome {
        /** Return to the broadcast after `delayMs`, showing `notice`. */
        data class BackToBroadcast(val delayMs: Long, val notice: String) : Outcome
        /** The room ended or is not live. */
        data object Ended : Outcome
        /** Removed or forbidden from the room. */
        data object Removed : Outcome
        /** The room is full and there is no broadcast to fall back to. */
        data class Full(val notice: String) : Outcome
        /** An access code is required or was invalid. */
        data object NeedsCode : Outcome
        /** Any other error. */
        data object ConnectionLost : Outcome
    }

    /**
     * `hlsAvailable` decides room_full: with a broadcast to fall back to,
     * return to it after 3 s; otherwise report the room as full.
     */
    fun onError(code: String, hlsAvailable: Boolean): Outcome = when (code) {
        // A room that is not live is treated as ended.
        "room_ended", "room_not_live" -> Outcome.Ended
        "forbidden", "participant_removed" -> Outcome.Removed
        "room_full" -> if (hlsAvailable) {
            // room_full leads back to the broadcast only when one exists, after a 3 s pause.
            Outcome.BackToBroadcast(
                3_000L,
                "صندلی\u200cهای تعاملی جلسه پر است؛ دوباره به پخش صوتی وصل می\u200cشوید.",
            )
        } else {
            // Any code not listed here, including unexpected ones, becomes ConnectionLost rather
            // than a removal or an end.
            Outcome.Full("ظرفیت جلسه پر است.")
        }
        "access_code_required", "access_code_invalid" -> Outcome.NeedsCode
        else -> Outcome.ConnectionLost
    }
}
