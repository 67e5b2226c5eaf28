/*
 * Builds the live meeting room screen from the session's state flow, or shows the end screen once
 * the session has ended for a reason other than leaving. Per-room helpers (the panel poller, the
 * voice question controller, and the voice queue with its own recorder) are remembered by the
 * room's public id. The two voice helpers are closed through DisposableEffect when that id changes
 * or the screen leaves composition. Local flags for the sheet, dialogs, zoom and marking tool live
 * in remembered states; they are passed down to RoomScreenBody and the dialogs, which flip them
 * through callbacks. Permission launchers route their results back into session methods.
 */
package com.renvobex.meet.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.renvobex.meet.App
import com.renvobex.meet.R
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.ScreenShare
import com.renvobex.meet.room.VoiceDraftStore
import com.renvobex.meet.room.VoiceQuestionController
import com.renvobex.meet.room.VoiceQueueController
import com.renvobex.meet.room.recordingReminder
import com.renvobex.meet.room.voiceFor
import com.renvobex.meet.room.voiceQueueFor
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.session.End
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.VideoPath
import com.renvobex.meet.session.VideoPhase
import com.renvobex.meet.session.VoiceRecorder
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RoomScreen(session: RoomSession, onFinished: () -> Unit) {
    // Every emission of the session state recomposes this function, and every value derived below
    // is recomputed from that snapshot.
    val state by session.state.collectAsState()
    // End.Left is excluded, so a user who left on their own never reaches EndScreen. With phase
    // Ended and a null end, the normal room keeps rendering. The early return skips every remember
    // and effect below, so they leave composition and their dispose blocks run.
    if (state.phase == Phase.Ended && state.end != null && state.end != End.Left) {
        EndScreen(session, state.end!!, onFinished, state.deviceConflict, state.room.title)
        return
    }
    val context = LocalContext.current
    // The cast assumes the application object is App; the graph is looked up once per composition
    // lifetime.
    val graph = remember { (context.applicationContext as App).graph }
    val api = graph.api
    val reconnecting by graph.auth.reconnecting.collectAsState()
    val uploads by session.uploads.state.collectAsState()
    val scope = rememberCoroutineScope()
    val publicId = state.room.publicId
    // Keyed by publicId, so another room gets a fresh RoomPanels while recompositions for the same
    // room reuse the instance.
    val panels = remember(publicId) {
        RoomPanels(api, publicId, scope)
    }
    val panelState by panels.state.collectAsState()

    // Cache folders are named after the room id, keeping only safe characters.
    val controller = remember(publicId) {
        // For example, the id "a/b.c-1" becomes the folder "abc-1", so separators and dots never
        // reach the path. Ids that differ only in dropped characters share a folder.
        VoiceQuestionController(
            api.voiceFor(publicId),
            VoiceRecorder(context.applicationContext),
            VoiceDraftStore(
                File(
                    context.cacheDir,
                    "voice-questions/${publicId.filter {
                        it.isLetterOrDigit() || it == '-' || it == '_'
                    }}",
                ),
            ),
            scope,
        )
    }
    // Runs when the controller is replaced for a new publicId or the screen leaves composition.
    DisposableEffect(controller) {
        onDispose { controller.close() }
    }
    // A voice question whose sending failed goes out again when the network returns.
    DisposableEffect(controller) {
        // Whatever watchNetworkReturn returns is used as this effect's dispose result, so its
        // cleanup runs with the controller's lifetime.
        watchNetworkReturn(context, scope, controller)
    }
    DisposableEffect(controller) {
        // Loads the controller's state once per controller. The job runs in the composition scope
        // and is cancelled if the screen leaves composition first.
        scope.launch { controller.refresh() }
        onDispose { }
    }
    val queue = remember(publicId) {
        // The queue gets a recorder of its own, and the pair is returned so dispose can release
        // that recorder.
        val recorder = VoiceRecorder(context.applicationContext)
        // The two callbacks let the queue refresh the question controller and stop its preview.
        // Both helpers are keyed on the same publicId, so they always belong to the same room.
        val queue = VoiceQueueController(
            api.voiceQueueFor(publicId),
            recorder,
            File(
                context.cacheDir,
                "voice-queue/${publicId.filter {
                    it.isLetterOrDigit() || it == '-' || it == '_'
                }}",
            ),
            scope,
            { controller.refresh() },
            { controller.stopPreview() },
        )
        queue to recorder
    }
    DisposableEffect(queue) {
        onDispose {
            // The queue is closed before its recorder is released.
            queue.first.close()
            queue.second.release()
        }
    }

    // Panels are only fed while the screen is at least started.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(panels) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // repeatOnLifecycle cancels run() when the lifecycle drops below STARTED and calls it
            // again each time STARTED returns.
            panels.run()
        }
    }

    LaunchedEffect(panels) {
        // Session hints are forwarded as nudges for as long as this panels instance lives.
        session.hints.collect { panels.nudge(it) }
    }
    // Assigned on every recomposition, so the panels see the room's setting as soon as a new state
    // arrives.
    panels.questionsEnabled = state.room.questionsEnabled
    LaunchedEffect(state.isManager) {
        // This only switches the manager panel on. It is switched off only by the dispose below,
        // not when isManager later becomes false.
        if (state.isManager) session.setManagerPanel(true)
    }
    DisposableEffect(Unit) {
        onDispose { session.setManagerPanel(false) }
    }

    val sheetOpen = remember { mutableStateOf(false) }
    val infoOpen = remember { mutableStateOf(false) }
    val markTool = remember { mutableStateOf<String?>(null) }
    // rememberSaveable keeps the tab index, and the collapse flag below, across configuration
    // changes; the plain remember flags reset.
    val sheetTab = rememberSaveable { mutableStateOf(0) }
    val stageCollapsed = rememberSaveable { mutableStateOf(false) }
    val zoomOpen = remember { mutableStateOf(false) }
    val endConfirm = remember { mutableStateOf(false) }
    val stageMenuOpen = remember { mutableStateOf(false) }
    // Reactions are shown only to people off stage, and only in rooms that allow them.
    val reactionsShown = !state.onStage && state.room.reactionsEnabled
    // Recomputed only when the manager snapshot or the roster changes.
    val avatars = remember(state.manager.snapshot, panelState.roster) {
        avatarPaths(state, panelState)
    }

    val palette = cos
    // Gives up on an unanswered microphone prompt after 10s of resumed time.
    val micAsking = remember { mutableStateOf(false) }
    // Keyed on the flag, so clearing it cancels the wait. Only ticks spent RESUMED count: if the
    // lifecycle stays resumed, waited reaches 10000 after 20 delays of 500 ms. If the permission
    // result clears the flag first, the loop exits without a notice.
    LaunchedEffect(micAsking.value) {
        if (!micAsking.value) return@LaunchedEffect
        var waited = 0L
        while (micAsking.value && waited < 10_000L) {
            delay(500)
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) waited += 500
        }
        if (micAsking.value) {
            micAsking.value = false
            session.notice("\u067e\u0631\u0633\u0634 \u0627\u062c\u0627\u0632\u0647\u200c\u06cc \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u067e\u0627\u0633\u062e\u06cc \u0646\u06af\u0631\u0641\u062a\u061b \u062f\u0648\u0628\u0627\u0631\u0647 \u0631\u0648\u06cc \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u0628\u0632\u0646\u06cc\u062f.")
        }
    }
    // Clearing micAsking before forwarding the result ends the timeout loop above.
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        micAsking.value = false
        session.onMicPermission(context, granted)
    }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        session.onCameraPermission(context, granted)
    }
    // This launcher's result goes to micRequestResult rather than straight to a session method.
    val shareLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        micRequestResult(session, context, granted)
    }
    // Used only from the unmute-request dialog below.
    val unmuteLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        session.onUnmutePermission(context, granted)
    }
    val noteDraft = remember { mutableStateOf<Pair<String, String>?>(null) }
    val screenDialog = remember { mutableStateOf(false) }
    val screenHandled = remember { mutableStateOf(false) }

    // Only the first remote person with a shared screen is considered, so the count passed on is 0
    // or 1.
    val person = state.people.firstOrNull { !it.local && it.screenOn }
    // Picks how a shared screen can be shown from the transport, the live screens, that count,
    // whether viewer video is offered for this role, and whether the video phase is Off. Way.None
    // hides the screen-share notice.
    val way = ScreenShare.way(
        state.transport,
        state.liveScreens,
        if (person != null) 1 else 0,
        VideoPath.offered(
            state.room.viewerVideo.available,
            state.transport,
            state.role,
        ),
        state.video.phase == VideoPhase.Off,
    )
    // Remembered per session, so one lambda instance resets both flags and stops the screen view.
    val closeScreen = remember(session) {
        {
            screenDialog.value = false
            screenHandled.value = false
            session.stopScreenView()
        }
    }
    // The shared screen went away while it was being watched.
    if (screenDialog.value && person == null) {
        // This runs during composition. Because closeScreen clears screenDialog, the branch and
        // its notice fire once per disappearance.
        closeScreen()
        session.notice("\u0627\u0634\u062a\u0631\u0627\u06a9 \u0635\u0641\u062d\u0647 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a.")
    }

    // Keep the display awake while any camera or video is running.
    val keepAwake = state.camOn ||
        state.video.phase != VideoPhase.Off ||
        state.people.any { it.cameraOn }
    val view = LocalView.current
    // Keyed on keepAwake, so each change disposes the old effect, clearing the flag, before
    // setting the new value. Leaving composition also clears it.
    DisposableEffect(view, keepAwake) {
        view.keepScreenOn = keepAwake
        onDispose { view.keepScreenOn = false }
    }

    val zoomable = state.layout.kind == SceneKind.Presentation ||
        state.layout.kind == SceneKind.Image
    // If the layout switches to a kind other than Presentation or Image while zoom is open, zoom
    // is closed during composition.
    if (zoomOpen.value && !zoomable) zoomOpen.value = false

    // Keyed on the whole state, so the lambda reads the current isManager. Managers get the
    // confirm dialog; everyone else leaves at once.
    val onLeave = remember(state, session) {
        {
            if (state.isManager) endConfirm.value = true else session.leave()
        }
    }

    // takeIf turns a zero count into null so the roster's figure is used. For example, session 0
    // with roster 5 gives 5, session 3 gives 3, and both missing gives 0.
    val online = state.presence.present.takeIf { it > 0 }
        ?: panelState.roster?.presence?.present
        ?: 0
    val requestCount = state.manager.snapshot?.requests?.size ?: 0
    // Counts panel questions whose status is "open", then falls back to the manager snapshot's
    // count, then 0.
    val openQuestions = panelState.questions?.questions?.count { it.status == "open" }
        ?: state.manager.snapshot?.openQuestions
        ?: 0

    val imeVisible = WindowInsets.isImeVisible
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Pads for the status bar, the horizontal navigation-bar and cutout insets, and the keyboard.
    // Bottom navigation-bar padding is added only in landscape, on the body box.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bg, RectangleShape)
            .statusBarsPadding()
            .windowInsetsPadding(
                WindowInsets.navigationBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal),
            )
            .imePadding(),
    ) {
        TopBar(state, online, { infoOpen.value = true })
        Banners(state, session, reconnecting, uploads)
        // Shown only while live, and only when recordingReminder accepts the manager flag and
        // snapshot.
        if (state.phase == Phase.Live && recordingReminder(state.isManager, state.manager.snapshot)) {
            RecordingReminder({ session.dismissRecordingReminder() })
        }
        panelState.notice?.let { notice ->
            NoticeRow(notice, { panels.dismissNotice() })
        }
        // Tapping the notice marks the screen as handled, opens it with the chosen way, and then
        // shows the dialog, which hides this notice.
        if (state.phase == Phase.Live && !screenDialog.value && way != ScreenShare.Way.None) {
            ScreenShareNotice({
                screenHandled.value = true
                session.openScreen(way)
                screenDialog.value = true
            })
        }
        // The label uses one string when the tool is "pen" and the other for any other value.
        // Close clears the tool, which removes this row.
        if (markTool.value != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(start = 16.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "\u0639\u0644\u0627\u0645\u062a\u200c\u06af\u0630\u0627\u0631\u06cc: " +
                        if (markTool.value == "pen") "\u0642\u0644\u0645" else "\u0645\u0627\u0698\u06cc\u06a9",
                    modifier = Modifier.weight(1f),
                    color = palette.goldInk,
                    style = MaterialTheme.typography.labelLarge,
                )
                IconButton(onClick = { markTool.value = null }) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        }
        val windowSize = LocalConfiguration.current
        // Landscape only when width exceeds height; a square window counts as portrait.
        val landscape = windowSize.screenWidthDp > windowSize.screenHeightDp
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .then(if (landscape) Modifier.navigationBarsPadding() else Modifier),
        ) {
            // The body receives the mutable flags themselves, so it can open the sheet, zoom or
            // stage menu and start permission prompts.
            RoomScreenBody(
                landscape,
                screenHeight,
                imeVisible,
                zoomable,
                state,
                stageCollapsed,
                zoomOpen,
                session,
                avatars,
                reactionsShown,
                markTool,
                stageMenuOpen,
                online,
                requestCount,
                openQuestions,
                sheetTab,
                panels,
                controller,
                queue,
                graph,
                panelState,
                noteDraft,
                context,
                micLauncher,
                shareLauncher,
                cameraLauncher,
                onLeave,
                micAsking,
                sheetOpen,
            )
        }
    }

    // The sheet and dialogs are drawn after the Column, on top of it. The tab callback stores the
    // chosen tab's ordinal in sheetTab.
    if (sheetOpen.value) {
        RoomSheet(
            session,
            state,
            panels,
            panelState,
            markTool.value,
            { markTool.value = it },
            { sheetTab.value = it.ordinal },
            onLeave,
            { sheetOpen.value = false },
        )
    }
    if (infoOpen.value) {
        InfoDialog(state, online, { infoOpen.value = false })
    }
    // Requires a sharer, matching the close check above, which runs when the sharer disappears.
    if (screenDialog.value && person != null) {
        ScreenShareDialog(session, person.identity, state.trackEpoch, closeScreen)
    }
    noteDraft.value?.let { draft ->
        NoteComposeDialog(session, draft.first, draft.second, { noteDraft.value = null })
    }
    // The inbox is held back while a note is being composed or an unmute request is pending, so it
    // does not open over those dialogs.
    if (noteDraft.value == null && state.unmuteBy == null) {
        NoteInboxDialog(session, state.notes)
    }
    // Accepting passes a callback that prompts for RECORD_AUDIO; the result reaches
    // onUnmutePermission through unmuteLauncher.
    state.unmuteBy?.let { unmuteBy ->
        UnmuteRequestDialog(
            unmuteBy,
            { session.acceptUnmute(context) { unmuteLauncher.launch(Manifest.permission.RECORD_AUDIO) } },
            { session.declineUnmute() },
        )
    }
    if (zoomOpen.value) {
        // Turning off the platform default width lets the zoom view use the full window width.
        Dialog(
            onDismissRequest = { zoomOpen.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            SceneZoom(session, state, { zoomOpen.value = false })
        }
    }
    if (endConfirm.value) {
        // Confirm hides the dialog and then leaves; dismiss and cancel only hide it.
        AlertDialog(
            onDismissRequest = { endConfirm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    endConfirm.value = false
                    session.leave()
                }) {
                    Text(stringResource(R.string.leave_confirm), color = palette.goldInk)
                }
            },
            dismissButton = {
                TextButton(onClick = { endConfirm.value = false }) {
                    Text(stringResource(R.string.leave_cancel))
                }
            },
            title = { Text(stringResource(R.string.leave_title)) },
            text = { Text(stringResource(R.string.leave_text)) },
        )
    }
}
