/*
 * Renders one question card by index, deriving moderation rights, the available actions and busy
 * flags from UiState, the panels state and the given time. Each button callback is a small action
 * object bound to the question or its author and remembered, so the same instance survives
 * recomposition until its keys change. Status changes and author mutes go through RoomPanels,
 * while showing or hiding on the picture goes through RoomSession.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renvobex.meet.net.QuestionDto
import com.renvobex.meet.room.QuestionMute
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.questionActions
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState

class QuestionsPanelItem(
    private val items: List<QuestionDto>,
    private val st: UiState,
    private val myId: String?,
    private val overlayId: String?,
    private val now: Long,
    private val ps: RoomPanels.State,
    private val panels: RoomPanels,
    private val session: RoomSession
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val q = items[i]
        // Managers may moderate any question, speakers only the ones assigned to them
        val canMod = st.isManager || (st.role == "speaker" && myId != null && q.assigneeParticipantId == myId)
        val acts = questionActions(q, st.isManager, overlayId, myId, now)
        val author = q.authorParticipantId
        val onShow = remember(panels, q) { QuestionSetStatusAction(panels, q) }
        val onShowOnPicture = remember(session, q) { ShowQuestionOnPictureAction(session, q) }
        val onHideFromPicture = remember(session) { HideQuestionOnPictureAction(session) }
        val onMute = remember(author, panels) { MuteQuestionsAction(author, panels) }
        val onUnmute = remember(author, panels) { UnmuteQuestionsAction(author, panels) }
        QuestionCard(
            q = q, serverOffsetMs = st.serverOffsetMs,
            canMod = canMod,
            busy = q.id in ps.busy,
            actions = acts,
            mutedChip = if (st.isManager) QuestionMute.INSTANCE.authorChip(q.authorMutedUntil, now) else null,
            authorBusy = author != null && ("qm:$author" in ps.busy),
            onSetStatus = onShow,
            onShowOnPicture = onShowOnPicture,
            onHideFromPicture = onHideFromPicture,
            onMuteAuthor = onMute,
            onUnmuteAuthor = onUnmute,
        )
    }
}
