/*
 * Dispatches each room control signal type to the refreshes it invalidates, adding manager-only
 * refreshes when the local user is a manager. Unrecognised types match no branch and do nothing.
 */
package com.renvobex.meet.session

import com.renvobex.meet.room.ControlMsg
import com.renvobex.meet.room.MicRequest
import kotlinx.coroutines.flow.update

/**
 * Routes a room control signal to the surface it changes.
 */
internal suspend fun RoomSession.handleControl(type: String, msg: ControlMsg) {
    when (type) {
        "audio-settings-changed",
        "room-settings-changed",
        "recording-changed",
        "external-broadcast-changed" -> {
            refreshRoom()
            if (state.value.isManager) refreshManager()
        }
        "presentation-changed", "presentation-private-changed" -> {
            refreshPresentation()
            if (state.value.manager.panelOpen) refreshLibrary()
        }
        "roster-changed", "requests-changed", "stage-changed" -> {
            // Only the hls transport refreshes the roster here; other transports go through
            // dirty instead.
            if (state.value.transport == "hls") refreshRoster()
            else dirty.trySend(Unit)
            if (state.value.isManager) refreshManager()
        }
        "scene-changed" -> {
            refreshScene()
            refreshRoom()
        }
        "role-changed", "timer-changed" -> refreshMe()
        "room-ended" -> end(End.RoomEnded)
        "stage-notes" -> refreshNotes()
        "unmute-request" -> {
            if (!state.value.onStage) {
                reportUnmute("failed", "not_on_stage")
                return
            }
            // The mic is already on, so there is nothing to switch on and the request is reported
            // accepted at once.
            if (state.value.micOn) {
                reportUnmute("accepted", null)
                return
            }
            // Neither early case applies, so the requester's name, trimmed of surrounding
            // whitespace, is stored in state as unmuteBy.
            _state.update { it.copy(unmuteBy = msg.by.trim()) }
        }
        "unmute-answer" -> {
            if (!state.value.isManager) return
            // If answerLine yields null, no notice is shown, but the manager data is still
            // refreshed.
            MicRequest.answerLine(msg.name, msg.answer)?.let(::notice)
            refreshManager()
        }
    }
}
