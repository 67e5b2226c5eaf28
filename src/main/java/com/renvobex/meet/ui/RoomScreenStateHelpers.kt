/*
 * Holds the room screen's glue code: small readers and writers over Compose state holders, the
 * handler for the speak permission result, an identity-to-avatar map merged from two sources, and
 * the body composable that sizes the stage and fills RoomLayout's three slots. The body first
 * works out whether the layout is wide and how tall the stage is from the box constraints. It then
 * passes the stage content (scene and reactions), the panel content (tabs plus People or
 * Questions) and the footer (mic actions) to RoomLayout. All toggled values live in MutableState
 * holders owned by the caller, so writes made here recompose the caller's screen.
 */
package com.renvobex.meet.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renvobex.meet.Graph
import com.renvobex.meet.room.PanelTab
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.VoiceQuestionController
import com.renvobex.meet.room.VoiceQueueController
import com.renvobex.meet.session.MicErrors
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.VoiceRecorder

/**
 * Returns true only for PERMISSION_GRANTED; a denial, or any other result, gives false.
 */
internal fun hasPermission(ctx: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

internal fun uiState(u3: State<UiState>): UiState = u3.value

internal fun setPanelOpen(s: MutableState<Boolean>, value: Boolean) { s.value = value }
internal fun pendingMicPermission(s: MutableState<Boolean>): Boolean = s.value
internal fun setPendingMicPermission(s: MutableState<Boolean>, value: Boolean) { s.value = value }
internal fun micWarningShown(s: MutableState<Boolean>): Boolean = s.value
internal fun setMicWarning(s: MutableState<Boolean>, value: Boolean) { s.value = value }
internal fun setNameText(s: MutableState<String>, value: String) { s.value = value }
internal fun selectTab(s: MutableState<PanelTab>, value: PanelTab) { s.value = value }
internal fun setLeavePrompt(s: MutableState<Boolean>, value: Boolean) { s.value = value }
internal fun setSelectedItem(s: MutableState<Pair<String, String>?>, value: Pair<String, String>?) { s.value = value }
internal fun setRecordingDialog(s: MutableState<Boolean>, value: Boolean) { s.value = value }
internal fun setEndDialog(s: MutableState<Boolean>, value: Boolean) { s.value = value }

// The speak launcher's answer: with the microphone allowed the request goes ahead.
internal fun micRequestResult(session: RoomSession, ctx: Context, granted: Boolean) {
    // Granted goes straight to the speak request; only the denied branch produces a notice.
    if (granted) session.requestToSpeak()
    else {
        // A non-Activity context cannot be asked for a rationale, so the flag passed to
        // permissionDenied is false in that case; otherwise it is true when, after this denial,
        // the system reports that it would show no rationale.
        val activity = ctx as? Activity
        session.notice(
            MicErrors.permissionDenied(
                activity != null &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.RECORD_AUDIO),
            ),
        )
    }
}

/** Avatar paths by identity, from the roster and, for managers, the moderation snapshot. */
internal fun avatarPaths(state: UiState, panelState: RoomPanels.State): Map<String, String> {
    // Roster entries are written first with plain assignment, so within the roster a later speaker
    // entry replaces a manager entry for the same identity.
    val out = HashMap<String, String>()
    val roster = panelState.roster
    if (roster != null) {
        for (p in roster.managers + roster.speakers) {
            val a = p.avatar ?: continue
            // Prefers the small image and falls back to the full one only when the small one is
            // blank.
            out[p.identity] = a.srcSmall.ifBlank { a.src }
        }
    }
    // getOrPut keeps any identity already taken from the roster, so the snapshot only adds people
    // the roster lacks.
    for (p in state.manager.snapshot?.participants.orEmpty()) {
        val a = p.avatar ?: continue
        out.getOrPut(p.identity) { a.srcSmall.ifBlank { a.src } }
    }
    // Drops entries whose chosen path is still blank, for example when both srcSmall and src are
    // blank.
    return out.filterValues { it.isNotBlank() }
}

/** The stage, the people/questions panel and the controls, laid out for the space the box gives. */
@Composable
internal fun BoxWithConstraintsScope.RoomScreenBody(
    landscape: Boolean,
    screenHeight: Dp,
    imeVisible: Boolean,
    zoomable: Boolean,
    state: UiState,
    stageCollapsed: MutableState<Boolean>,
    zoomOpen: MutableState<Boolean>,
    session: RoomSession,
    avatars: Map<String, String>,
    reactionsShown: Boolean,
    markTool: MutableState<String?>,
    reactionsOpen: MutableState<Boolean>,
    online: Int,
    requestCount: Int,
    openQuestions: Int,
    sheetTab: MutableState<Int>,
    panels: RoomPanels,
    controller: VoiceQuestionController,
    queue: Pair<VoiceQueueController, VoiceRecorder>,
    graph: Graph,
    panelState: RoomPanels.State,
    noteDraft: MutableState<Pair<String, String>?>,
    context: Context,
    micLauncher: ActivityResultLauncher<String>,
    speakLauncher: ActivityResultLauncher<String>,
    cameraLauncher: ActivityResultLauncher<String>,
    onLeave: () -> Unit,
    micAsking: MutableState<Boolean>,
    sheetOpen: MutableState<Boolean>,
) {
    // A rail layout always counts as wide; otherwise 600dp of width (inclusive) does.
    val wide = landscape || maxWidth >= 600.dp
    // Starts from the natural stage height, which naturalStage already caps at 42% of
    // screenHeight.
    var stage = naturalStage(state, maxWidth, screenHeight)
    // The panel may push the stage up to 28% of the screen height, and only on narrow layouts
    // whose natural stage is more than 24dp above that cap.
    val cap = screenHeight * 0.28f
    // With screenHeight 800dp the cap is 224dp, so the stage can collapse only when its natural
    // height exceeds 248dp; for example, 300dp collapses to 224dp.
    val collapsible = !wide && stage > cap + 24.dp
    // The keyboard case wins over collapse. With screenHeight 800dp and a 500dp box, the stage
    // becomes min(natural, 224dp, 150dp).
    if (imeVisible) {
        // With the keyboard up the stage yields to the panel's text fields.
        stage = minOf(stage, minOf(cap, maxHeight * 0.3f))
    } else if (stageCollapsed.value && collapsible) {
        stage = cap
    }
    // remember keeps one lambda instance across recompositions. When the scene is not zoomable,
    // null is passed instead.
    val onZoom: (() -> Unit)? = if (zoomable) remember { { zoomOpen.value = true } } else null
    // The footer gets a State that always holds the latest UiState, so callbacks that read it
    // later see current values rather than the ones captured at composition.
    val stateHolder = rememberUpdatedState(state)

    // landscape is passed as the rail flag, so in landscape the footer becomes a full-height strip
    // on the left, and the layout is always wide.
    RoomLayout(
        wide,
        landscape,
        stage,
        {
            Box(Modifier.fillMaxSize()) {
                SceneView(session, state, markTool.value, avatars, Modifier.fillMaxSize(), onZoom)
                ReactionLayer(session, Modifier.fillMaxSize())
                if (reactionsOpen.value && reactionsShown) {
                    ReactionPicker(session, Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp))
                }
            }
        },
        {
            Column(Modifier.fillMaxSize()) {
                // sheetTab stores an ordinal, which the tab callback writes back. A value outside
                // PanelTab.entries throws here.
                val tab = PanelTab.entries[sheetTab.value]
                // The collapse flag is passed only when the stage is collapsible and is null
                // otherwise. The toggle flips stageCollapsed, which changes the stage height above
                // only while the stage is collapsible and the keyboard is hidden.
                PanelTabs(
                    online,
                    requestCount,
                    openQuestions,
                    tab,
                    { sheetTab.value = it.ordinal },
                    if (collapsible) stageCollapsed.value else null,
                    { stageCollapsed.value = !stageCollapsed.value },
                )
                // weight(1f) gives the tab content all the height left under the tabs.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    when (tab) {
                        PanelTab.People -> PeoplePanel(
                            session, state, panels, panelState,
                            onNote = { id, name -> noteDraft.value = id to name },
                        )
                        PanelTab.Questions -> QuestionsPanel(
                            session, state, panels, panelState,
                            controller = controller,
                            queue = queue.first,
                            isGuest = graph.auth.isGuest,
                        )
                    }
                }
            }
        },
        {
            RoomScreenMicAction(
                imeVisible,
                landscape,
                session,
                stateHolder,
                context,
                micLauncher,
                cameraLauncher,
                speakLauncher,
                reactionsShown,
                onLeave,
                micAsking,
                reactionsOpen,
                sheetOpen,
            )
        },
    )
}
