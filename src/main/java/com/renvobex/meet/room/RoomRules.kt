package com.renvobex.meet.room

import com.renvobex.meet.net.ModSnapshot
import com.renvobex.meet.net.QuestionDto
import com.renvobex.meet.net.Restrictions

/** Pure: role -> what the viewer may do. */
fun personActions(role: String, r: Restrictions): PersonActions = when (role) {
    "listener" -> PersonActions(
        promote = !r.speaking,
        closeRequests = !r.requests,
        openRequests = r.requests,
        restrictSpeaking = !r.speaking,
        liftSpeaking = r.speaking,
    )
    "speaker" -> PersonActions(
        restrictSpeaking = !r.speaking,
        liftSpeaking = r.speaking,
    )
    else -> PersonActions()
}

/** Actions on one question row; all off when [enabled] is false. */
fun questionActions(
    q: QuestionDto,
    enabled: Boolean,
    selectedId: String?,
    myParticipantId: String?,
    nowMillis: Long,
): QuestionActions {
    // When disabled, every action is off, whatever the selection or ownership.
    if (!enabled) return QuestionActions()
    // An empty or null selectedId never selects a row, even one whose id is empty.
    val isSelected = !selectedId.isNullOrEmpty() && selectedId == q.id
    // Own question: marked mine by the server, or authored by my participant id.
    val own = q.mine || (myParticipantId.isNullOrEmpty().not() && q.authorParticipantId == myParticipantId)
    // Arguments are positional, so their order must follow QuestionActions' parameters. The fourth
    // is true only when the question has a non-blank author and is not the viewer's own.
    return QuestionActions(
        isSelected,
        !isSelected,
        isSelected,
        q.authorParticipantId.orEmpty().isNotBlank() && !own,
        QuestionMute.INSTANCE.active(q.authorMutedUntil, nowMillis),
    )
}

/** Whether to show the recording reminder banner. */
fun recordingReminder(enabled: Boolean, snapshot: ModSnapshot?): Boolean {
    // With no snapshot, or viewer.record false, the banner is never shown.
    if (!enabled || snapshot == null || !snapshot.viewer.record) return false
    // Shown only while the room is live, the policy is on and recording is still idle.
    return snapshot.room.status == "live" &&
        snapshot.room.recordingPolicy &&
        snapshot.room.recording == "idle"
}

/** Whether a speak request is blocked by the restrictions. */
fun speakRequestBlocked(r: com.renvobex.meet.net.Restrictions): Boolean =
    r.requests || r.speaking
