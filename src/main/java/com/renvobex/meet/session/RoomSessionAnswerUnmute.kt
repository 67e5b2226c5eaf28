package com.renvobex.meet.session

import com.renvobex.meet.room.MicRequest

// Answers an unmute request and always reports the outcome back.
suspend fun RoomSession.answerUnmute(accept: Boolean, permissionFailure: String?) {
    // Decline is checked before permission failure; the mic is switched only otherwise.
    val (what, failure) = when {
        !accept -> "declined" to null
        permissionFailure != null -> "failed" to permissionFailure
        else -> MicRequest.outcome(switchMic(true))
    }
    reportUnmute(what, failure)
}
