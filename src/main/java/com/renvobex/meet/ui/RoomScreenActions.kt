/*
 * Turns room-screen gestures into session calls and UI state changes, and hosts small composables
 * for the room. The toggle actions read the current UiState through a State holder when they run
 * and check the runtime permission. They then either call RoomSession directly or start the
 * matching permission launcher. The microphone path also keeps a pending flag that the control bar
 * receives. The composables wire these actions into the control bar, the fullscreen stage, the end
 * dialog buttons and a height-capped bottom sheet, and two DisposableEffect helpers tie the voice
 * question controller and a network watch to the composition's lifetime.
 */
package com.renvobex.meet.ui

import android.Manifest
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvobex.meet.room.PanelTab
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.VoiceQuestionController
import com.renvobex.meet.room.speakRequestBlocked
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.session.NetworkReturnWatch
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Chooses among three outcomes in this order. A pending permission request is cancelled first. A
 * microphone that is off and not busy is turned on, or permission is requested. Every other case
 * calls setMic(false), including a busy microphone that is still off.
 */
internal fun micToggleAction(
    session: RoomSession,
    launcher: ActivityResultLauncher<String>,
    pendingMicState: MutableState<Boolean>,
    stateHolder: State<UiState>,
    context: Context,
) {
    // A second tap while the permission prompt is pending acts as a cancel: the flag is cleared
    // and a notice is shown, and the launcher is not called again.
    if (pendingMicPermission(pendingMicState)) {
        setPendingMicPermission(pendingMicState, false)
        session.notice("\u0631\u0648\u0634\u0646\u200c\u06a9\u0631\u062f\u0646 \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u0644\u063a\u0648 \u0634\u062f.")
    } else if (!uiState(stateHolder).micOn && !uiState(stateHolder).micBusy) {
        if (hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            session.setMic(true)
        } else {
            // The flag is set before launching, so the control bar already receives the pending
            // state while the system prompt is up.
            setPendingMicPermission(pendingMicState, true)
            launcher.launch(Manifest.permission.RECORD_AUDIO)
        }
    } else {
        session.setMic(false)
    }
}

/**
 * Unlike the microphone, the camera keeps no pending flag, so tapping again while the prompt is
 * open simply launches the request again.
 */
internal fun cameraToggleAction(
    session: RoomSession,
    launcher: ActivityResultLauncher<String>,
    stateHolder: State<UiState>,
    context: Context,
) {
    if (uiState(stateHolder).camOn) {
        session.setCamera(false)
    } else if (hasPermission(context, Manifest.permission.CAMERA)) {
        session.setCamera(true)
    } else {
        launcher.launch(Manifest.permission.CAMERA)
    }
}

/**
 * The checks run in order, so a pending request can still be withdrawn even when restrictions
 * would block a new one.
 */
internal fun speakAction(
    session: RoomSession,
    launcher: ActivityResultLauncher<String>,
    stateHolder: State<UiState>,
    context: Context,
) {
    val request = uiState(stateHolder).request
    // Only the exact status string "pending" counts as pending. A null request or any other status
    // falls through to the later checks.
    if (request?.status == "pending") {
        session.cancelRequest()
    } else if (speakRequestBlocked(uiState(stateHolder).restrictions)) {
        session.notice("\u0645\u062f\u06cc\u0631 \u062c\u0644\u0633\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0635\u062d\u0628\u062a \u0634\u0645\u0627 \u0631\u0627 \u062f\u0631 \u0627\u06cc\u0646 \u062c\u0644\u0633\u0647 \u0645\u062d\u062f\u0648\u062f \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.")
    } else if (uiState(stateHolder).stagePrepare && !hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    } else {
        session.requestToSpeak()
    }
}

/**
 * These wrappers each write one value into the given MutableState, so the callers can pass plain
 * callbacks that do not touch the setter helpers themselves.
 */
internal fun onNameTextChanged(nameTextState: MutableState<String>, text: String) {
    setNameText(nameTextState, text)
}

internal fun onTabSelected(tabState: MutableState<PanelTab>, tab: PanelTab) {
    selectTab(tabState, tab)
}

internal fun closePanel(panelOpenState: MutableState<Boolean>) {
    setPanelOpen(panelOpenState, false)
}

internal fun dismissLeavePrompt(leavePromptState: MutableState<Boolean>) {
    setLeavePrompt(leavePromptState, false)
}

internal fun clearSelectedItem(selectedItemState: MutableState<Pair<String, String>?>) {
    setSelectedItem(selectedItemState, null)
}

// Accepting an unmute request needs the microphone permission first.
internal fun acceptUnmute(session: RoomSession, launcher: ActivityResultLauncher<String>, context: Context) {
    // Without the permission the request is left unanswered until the prompt returns.
    session.acceptUnmute(context) { launcher.launch(Manifest.permission.RECORD_AUDIO) }
}

internal fun declineUnmute(session: RoomSession) {
    session.declineUnmute()
}

internal fun dismissRecordingDialog(recordingDialogState: MutableState<Boolean>) {
    setRecordingDialog(recordingDialogState, false)
}

internal fun dismissEndDialog(endDialogState: MutableState<Boolean>) {
    setEndDialog(endDialogState, false)
}

@Composable
internal fun SceneZoom(
    session: RoomSession,
    state: UiState,
    onClose: () -> Unit,
) {
    // The Box stacks its children, so the close button declared last is drawn over the stage.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Presentation layouts get the presentation stage with a null third argument, and every
        // other kind shows the scene image URL, which may itself be null.
        if (state.layout.kind == SceneKind.Presentation) {
            PresentationStage(session, state, null, Modifier.fillMaxSize())
        } else {
            RemotePicture(
                session,
                state.scene.image?.url,
                Modifier.fillMaxSize(),
            )
        }
        // Close button in the top end corner over the stage.
        IconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding()
                .padding(12.dp)
                .size(48.dp),
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color(0x99000000),
                contentColor = Color.White,
            ),
        ) {
            closeFullscreenIcon()
        }
    }
}

@Composable
internal fun RoomScreenLeave(session: RoomSession, endDialogState: MutableState<Boolean>, palette: CosPalette) {
    TextButton(
        onClick = { setEndDialog(endDialogState, false); session.leave() },
    ) { Text("خروج از جلسه", color = palette.danger) }
}

@Composable
internal fun RoomScreenStay(endDialogState: MutableState<Boolean>) {
    // Staying only closes the dialog and makes no session call.
    TextButton(
        onClick = { setEndDialog(endDialogState, false) },
    ) { Text("انصراف") }
}

@Composable
internal fun RoomSheetModal(
    session: RoomSession,
    state: UiState,
    panels: RoomPanels,
    panelState: RoomPanels.State,
    markTool: String?,
    onMarkTool: (String?) -> Unit,
    onTabSelect: (PanelTab) -> Unit,
    onClose: () -> Unit,
    onDismiss: () -> Unit,
    maxHeight: Dp,
) {
    // All parameters are passed through unchanged. The only thing added is the heightIn cap
    // computed by RoomSheet.
    SheetContent(
        session,
        state,
        panels,
        panelState,
        markTool,
        onMarkTool,
        onTabSelect,
        onClose,
        onDismiss,
        Modifier.heightIn(max = maxHeight),
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RoomSheet(
    session: RoomSession,
    state: UiState,
    panels: RoomPanels,
    panelState: RoomPanels.State,
    markTool: String?,
    onMarkTool: (String?) -> Unit,
    onTabSelect: (PanelTab) -> Unit,
    onClose: () -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height with no half-open step.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The screen height in dp. For example, 800 dp gives a cap of 680 dp.
    val windowHeight = LocalConfiguration.current.screenHeightDp.dp
    // The sheet may take at most 85% of the window height.
    val maxHeight = windowHeight * 0.85f
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = cos.surface,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        RoomSheetModal(
            session,
            state,
            panels,
            panelState,
            markTool,
            onMarkTool,
            onTabSelect,
            onClose,
            onDismiss,
            maxHeight,
        )
    }
}

@Composable
internal fun RoomScreenMicAction(
    hideControls: Boolean,
    layoutEditMode: Boolean,
    session: RoomSession,
    stateHolder: State<UiState>,
    context: Context,
    micLauncher: ActivityResultLauncher<String>,
    cameraLauncher: ActivityResultLauncher<String>,
    speakLauncher: ActivityResultLauncher<String>,
    canOpenSpeakerPanel: Boolean,
    onSpeakAction: () -> Unit,
    pendingMicState: MutableState<Boolean>,
    micWarningState: MutableState<Boolean>,
    panelOpenState: MutableState<Boolean>,
) {
    // With hideControls set, nothing is composed and no action can fire.
    if (!hideControls) {
        ControlBar(
            uiState(stateHolder),
            layoutEditMode,
            pendingMicPermission(pendingMicState),
            { micToggleAction(session, micLauncher, pendingMicState, stateHolder, context) },
            { cameraToggleAction(session, cameraLauncher, stateHolder, context) },
            { speakAction(session, speakLauncher, stateHolder, context) },
            canOpenSpeakerPanel,
            micWarningShown(micWarningState),
            { setMicWarning(micWarningState, !micWarningShown(micWarningState)) },
            { setPanelOpen(panelOpenState, true) },
            onSpeakAction,
        )
    }
}

/**
 * The controller is closed when the effect leaves composition or its keys change.
 */
internal fun DisposableEffectScope.releaseController(controller: VoiceQuestionController): DisposableEffectResult =
    onDispose { controller.close() }

// Watches for the network coming back while the room is shown.
internal fun DisposableEffectScope.watchNetworkReturn(
    context: Context,
    scope: CoroutineScope,
    controller: VoiceQuestionController,
): DisposableEffectResult {
    // The watch keeps the application context instead of the screen's context, which can be
    // destroyed while the watch still runs.
    val applicationContext = context.applicationContext
    val watch = NetworkReturnWatch(applicationContext) {
        // The callback only launches a coroutine in the given scope, so onNetworkBack runs there
        // and its work ends if that scope is cancelled.
        scope.launch { controller.onNetworkBack() }
    }
    watch.start()
    // start() and stop() are paired, so every composition that starts a watch stops it on dispose.
    return onDispose { watch.stop() }
}
