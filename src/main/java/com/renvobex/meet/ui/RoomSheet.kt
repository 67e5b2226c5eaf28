/*
 * Builds the "more" sheet: a page switcher, a main page with options for everyone and a manager
 * section, and sub-pages for presentation and broadcast. The current page is local state in
 * SheetContent. MainPage moves to a sub-page through its open callback, and the header's back
 * button returns to Main. Room changes go through two helpers. Each launches on session.scope and
 * hands session.act an API call plus a follow-up refresh, so the sheet's switches and labels show
 * what the server reports afterwards. SheetItem, SheetSwitch, Note and group give every row a
 * shared shape.
 */
package com.renvobex.meet.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.renvobex.meet.room.BroadcastOutputPlan
import com.renvobex.meet.room.DestinationView
import com.renvobex.meet.room.PanelTab
import com.renvobex.meet.room.RoomCapacity
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.speakRequestBlocked
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.UploadPhase
import com.renvobex.meet.session.VideoPath
import com.renvobex.meet.session.VideoPhase
import com.renvobex.meet.session.act
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** How a control bar item is tinted. */
enum class BarTone { On, Filled, Active, Off, Danger, Plain }

/** A short secondary line inside the sheet. */
@Composable
fun Note(text: String) {
    Text(
        text,
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        color = cos.ink2,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** Reminds a manager allowed to record that recording has not started. */
@Composable
fun RecordingReminder(onDismiss: () -> Unit) {
    // Modifier order matters. The first padding makes the outer margin, clip and background then
    // paint the tinted rounded block inside it, and the start padding insets the text from that
    // block's edge.
    Row(
        Modifier.fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(cos.warnSoft)
            .padding(start = 12.dp)
            .heightIn(min = 40.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the message take the width the button leaves, so the button stays at the
        // end and the message wraps.
        Text(
            "ضبط این جلسه هنوز شروع نشده است؛ از «بیشتر» می‌توانید ضبط را شروع کنید.",
            Modifier.weight(1f),
            color = cos.ink,
            style = MaterialTheme.typography.bodyMedium,
        )
        TextButton(onClick = onDismiss) { Text("بستن") }
    }
}

/**
 * Main is the starting page; each other value is reached only from MainPage and maps to one
 * sub-page composable below.
 */
private enum class SheetPage { Main, Background, Presentation, Broadcast, Scene, MicMode }

/** The "more" sheet: options for everyone, and the manager's room controls. */
@Composable
fun SheetContent(
    session: RoomSession,
    state: UiState,
    panels: RoomPanels,
    panelState: RoomPanels.State,
    markTool: String?,
    onMarkTool: (String?) -> Unit,
    onTabSelect: (PanelTab) -> Unit,
    onLeave: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page lives only as long as this composition, so reopening the sheet starts again at
    // Main.
    var page by remember { mutableStateOf(SheetPage.Main) }
    Column(modifier.fillMaxWidth()) {
        // The back-and-title header appears only on sub-pages; the main page shows the room title
        // itself.
        if (page != SheetPage.Main) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { page = SheetPage.Main }) { renderBackButton() }
                // Main never reaches this when, because of the guard above, so the else branch
                // serves only the Broadcast page.
                Text(
                    when (page) {
                        SheetPage.Background -> "پس‌زمینه‌ی دوربین"
                        SheetPage.Presentation -> "ارائه"
                        SheetPage.Scene -> "نمای جلسه"
                        SheetPage.MicMode -> "حالت میکروفون"
                        else -> "پخش زنده"
                    },
                    Modifier.semantics { heading() },
                    color = cos.ink,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
        when (page) {
            // The trailing lambda is MainPage's open callback; it switches the page in place
            // without closing the sheet.
            SheetPage.Main -> MainPage(
                session, state, panels, panelState, markTool, onMarkTool, onTabSelect, onLeave, onDismiss,
            ) { page = it }
            SheetPage.Background -> CameraBackgroundPage(session, state)
            SheetPage.Presentation -> PresentationPage(session, state)
            SheetPage.Broadcast -> BroadcastPage(session, panels, panelState)
            SheetPage.Scene -> ScenePage(session, state)
            SheetPage.MicMode -> MicModePage(session, state)
        }
    }
}

/**
 * Row for a tappable option, at least 52dp tall.
 */
@Composable
internal fun SheetItem(icon: ImageVector, label: String, onClick: () -> Unit) {
    // The whole row is the click target with a button role. The icon has no description, so the
    // row is announced by its label.
    Row(
        Modifier.fillMaxWidth()
            .heightIn(min = 52.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = cos.ink2)
        Text(label, color = cos.ink, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * The switch shows the caller's checked value and reports taps through onChange. It changes
 * visibly only when the caller's state changes, for example after a refresh.
 */
@Composable
private fun SheetSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), color = cos.ink, style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/**
 * Emits a divider and a heading label as one lazy item, so each section title takes exactly one
 * list entry.
 */
internal fun LazyListScope.group(label: String) {
    item {
        HorizontalDivider(color = cos.line)
        Text(
            label,
            Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp).semantics { heading() },
            color = cos.ink2,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Fire-and-forget call for room control flags. The follow-up refreshes both the room and the
 * manager snapshot, and the switches read their values from those.
 */
private fun controls(session: RoomSession, body: JsonObject) {
    session.scope.launch {
        session.act({ session.api.controls(session.publicId, body) }, { session.refreshRoom(); session.refreshManager() })
    }
}

@Composable
private fun MainPage(
    session: RoomSession,
    state: UiState,
    panels: RoomPanels,
    panelState: RoomPanels.State,
    markTool: String?,
    onMarkTool: (String?) -> Unit,
    onTabSelect: (PanelTab) -> Unit,
    onLeave: () -> Unit,
    onDismiss: () -> Unit,
    open: (SheetPage) -> Unit,
) {
    // The manager section below needs this snapshot; while it is null, that section is left out
    // even for a manager.
    val snapshot = state.manager.snapshot
    var endConfirm by remember { mutableStateOf(false) }
    // Keyed on panels, the effect restarts if panels changes and is cancelled when MainPage leaves
    // composition, for example when a sub-page opens. The capacity refresh runs in a child
    // coroutine so the broadcast loop can run alongside it.
    if (state.isManager) {
        // Capacity and broadcast are kept fresh while the sheet is open.
        LaunchedEffect(panels) { launch { keepCapacityFresh(panels) }; loadBroadcastLoop(panels) }
    }
    LazyColumn {
        item {
            Text(
                state.room.title,
                Modifier.padding(16.dp).semantics { heading() },
                color = cos.ink,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // Only off-stage users see these notes, and a pending request note takes precedence over
        // the blocked-request note.
        if (!state.onStage) {
            if (state.request?.status == "pending") item { renderPendingRequestNote() }
            else if (speakRequestBlocked(state.restrictions)) item { renderManagerRequestNote() }
        }
        if (state.audioOnly) item { renderCameraNote() }
        item {
            // The audio-only switch appears only on the webrtc transport.
            if (state.transport == "webrtc") {
                SheetSwitch("فقط صدا", state.audioOnly) { session.setAudioOnly(it) }
            }
            if (VideoPath.offered(state.room.viewerVideo.available, state.transport, state.role)) {
                // Starting video also closes the sheet; stopping it leaves the sheet open.
                if (state.video.phase == VideoPhase.Off) {
                    SheetItem(Icons.INSTANCE.videocam, "نمایش تصویر زنده") { session.startVideo(); onDismiss() }
                } else {
                    SheetItem(Icons.INSTANCE.videocamOff, "توقف تصویر") { session.stopVideoByUser() }
                }
            }
            if (state.canCamera) {
                SheetItem(Icons.INSTANCE.image, "پس‌زمینه‌ی دوربین") { open(SheetPage.Background) }
            }
            // The question count falls back to 0 when there is no manager snapshot.
            SheetItem(Icons.INSTANCE.forum, Fa.tabWithCount("پرسش‌ها", snapshot?.openQuestions ?: 0)) {
                onTabSelect(PanelTab.Questions)
                onDismiss()
            }
            SheetItem(Icons.INSTANCE.people, "افراد") { onTabSelect(PanelTab.People); onDismiss() }
        }
        val presentation = state.presentation
        // Marking tools appear only while a presentation is shown and its presenter data allows
        // managing.
        if (presentation?.shown == true && presentation.presenter?.canManage == true) {
            group("علامت‌گذاری")
            item {
                // markTool holds a single value. Turning the highlighter on while the pen is on
                // replaces it, and turning either off sets it to null.
                SheetSwitch("قلم", markTool == "pen") { onMarkTool(if (it) "pen" else null) }
                SheetSwitch("ماژیک", markTool == "highlighter") { onMarkTool(if (it) "highlighter" else null) }
            }
            presentation.current.asset?.let { asset ->
                item {
                    // Clears marks for the asset's current page only.
                    TextButton(onClick = { clearMarks(session, asset.id, presentation.current.view.page) }, Modifier.padding(horizontal = 8.dp)) {
                        renderClearMarksButton()
                    }
                }
            }
        }
        if (state.canMic && state.transport == "webrtc") {
            item { SheetItem(Icons.INSTANCE.mic, "حالت میکروفون: " + Fa.micModeLabel(state.micMode)) { open(SheetPage.MicMode) } }
        }
        if (state.isManager && snapshot != null) {
            group("مدیریت جلسه")
            item {
                // Each switch sends a body with just its own key, such as {"speakerRequestsOpen":
                // true}. The shown value comes from the refreshed snapshot, not from the tap.
                SheetSwitch("درخواست سخنرانی باز است", snapshot.room.speakerRequestsOpen) {
                    controls(session, buildJsonObject { put("speakerRequestsOpen", it) })
                }
                SheetSwitch("ورود تازه بسته است", snapshot.room.joinLocked) {
                    controls(session, buildJsonObject { put("joinLocked", it) })
                }
                if (snapshot.viewer.record) {
                    // Recording counts as running if either the snapshot says "active" or the room
                    // flag is set, and the item offers stop in that case.
                    val recording = snapshot.room.recording == "active" || state.room.recording
                    SheetItem(
                        if (recording) Icons.INSTANCE.stopCircle else Icons.INSTANCE.record,
                        if (recording) "توقف ضبط" else "شروع ضبط",
                    ) { session.recording(if (recording) "stop" else "start") }
                }
                SheetItem(Icons.INSTANCE.slideshow, "ارائه") { open(SheetPage.Presentation) }
                SheetItem(Icons.INSTANCE.visibility, "نمای جلسه") { open(SheetPage.Scene) }
                // The external broadcast item shows only when the manager's broadcast data marks
                // it as permitted.
                state.manager.broadcast?.takeIf { it.permitted }?.let { ExternalBroadcastItem(session, it) }
                if (BroadcastOutputPlan.offered(panelState.broadcast)) {
                    SheetItem(Icons.INSTANCE.broadcast, "پخش زنده") { open(SheetPage.Broadcast) }
                }
            }
            panelState.capacity?.let { view ->
                val card = RoomCapacity.card(view)
                group("ظرفیت")
                item {
                    card.lines.forEach { Note(it) }
                    card.warning?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = cos.warn) }
                    panelState.capacityNote?.let { (text, refusal) ->
                        Text(text, Modifier.padding(horizontal = 16.dp), color = if (refusal) cos.danger else cos.ok)
                    }
                    // Only Raise actions become buttons. Each is disabled while "cap" is in the
                    // busy set, which keeps a second raise from being sent during the first.
                    card.actions.forEach { action ->
                        if (action is RoomCapacity.Action.Raise) {
                            TextButton(
                                enabled = "cap" !in panelState.busy,
                                onClick = { panels.raiseCapacity(action.kind, action.to) },
                                modifier = Modifier.padding(horizontal = 8.dp),
                            ) { Text(Fa.capRaise(RoomCapacity.label(action.kind), action.to)) }
                        }
                    }
                }
            }
            group("پایان")
            item {
                TextButton(onClick = { endConfirm = true }, modifier = Modifier.padding(horizontal = 8.dp)) {
                    renderEndSessionForAllButton()
                }
            }
        }
        // The sheet is dismissed before onLeave runs.
        item {
            HorizontalDivider(color = cos.line)
            SheetItem(Icons.INSTANCE.leave, "خروج از جلسه") { onDismiss(); onLeave() }
        }
        item { renderSpacer() }
    }
    // Confirming closes the dialog and the sheet first, then sends the end request in the
    // background and refreshes the room afterwards.
    if (endConfirm) {
        AlertDialog(
            onDismissRequest = { endConfirm = false },
            title = { renderEndSessionConfirm() },
            text = { renderSessionEndNotice() },
            confirmButton = {
                TextButton(onClick = {
                    endConfirm = false
                    onDismiss()
                    session.scope.launch { session.act({ session.api.endRoom(session.publicId) }, { session.refreshRoom() }) }
                }) { renderEndSessionButton() }
            },
            dismissButton = { TextButton(onClick = { endConfirm = false }) { renderCancelButton() } },
        )
    }
}

/**
 * Each presentation command carries the version seen when the button was composed, and the
 * follow-up refreshes the presentation.
 */
private fun command(session: RoomSession, version: Int, body: JsonObject) {
    session.scope.launch {
        session.act(
            { session.api.presentationCommand(session.publicId, version, body) },
            { session.refreshPresentation() },
        )
    }
}

/** The manager's presentation: the library to show from, page turns, stop and uploads. */
@Composable
private fun PresentationPage(session: RoomSession, state: UiState) {
    // Collected from the uploads flow, so this page recomposes on every upload phase change.
    val upload by session.uploads.state.collectAsState()
    val current = state.presentation?.current
    // Falls back to version 0 when nothing is presented.
    val version = current?.version ?: 0
    // A cancelled picker returns null, which is ignored; otherwise the chosen file is handed to
    // the session.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) session.scope.launch { session.pickOf(uri) }
    }
    // The Unit key makes the library refresh run once when the page appears, not on each
    // recomposition.
    LaunchedEffect(Unit) { session.guarded { session.refreshLibrary() } }
    LazyColumn {
        // Page and stop controls appear only when an asset is loaded and the phase is not "idle".
        if (current?.asset != null && current.phase != "idle") {
            item {
                Note(current.asset.title)
                Row(Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Page numbers are derived from the current view page, so on page 3 the
                    // buttons send 2 and 4.
                    OutlinedButton(onClick = {
                        command(session, version, buildJsonObject { put("type", "page"); put("page", current.view.page - 1) })
                    }) { renderPreviousPageButton() }
                    OutlinedButton(onClick = {
                        command(session, version, buildJsonObject { put("type", "page"); put("page", current.view.page + 1) })
                    }) { renderNextPageButton() }
                }
                TextButton(
                    onClick = { command(session, version, buildJsonObject { put("type", "stop") }) },
                    modifier = Modifier.padding(horizontal = 8.dp),
                ) { renderStopPresentationButton() }
            }
        }
        // Keyed by assetId. An item still processing gets a trailing ellipsis, and tapping it does
        // nothing.
        items(state.manager.library, key = { it.assetId }) { item ->
            val ready = item.processing == "ready"
            // A blank title falls back to the original file name.
            SheetItem(Icons.INSTANCE.slideshow, item.title.ifBlank { item.originalName } + if (ready) "" else " …") {
                if (ready) command(session, version, buildJsonObject { put("type", "open"); put("assetId", item.assetId) })
            }
        }
        item {
            // Copies the delegated value into a local so the null check smart-casts.
            val u = upload
            if (u != null) {
                // The phase in the app's words, as the room screen's strip says it; none for the others.
                val said = u.error?.let { Fa.upError(it, u.message) } ?: Fa.uploadSending.takeIf { u.active }
                // The file name is shown alone, or followed by " · " and the phrase when there is
                // one.
                Note(u.fileName + (said?.let { " · $it" } ?: ""))
                Row(Modifier.padding(horizontal = 8.dp)) {
                    // Send is offered only in the Chosen phase. An active upload can be stopped;
                    // any other upload can be dismissed.
                    if (u.phase == UploadPhase.Chosen) TextButton(onClick = { session.uploads.send() }) { renderStartSendButton() }
                    if (u.active) TextButton(onClick = { session.uploads.cancel() }) { renderStopSendButton() }
                    else TextButton(onClick = { session.uploads.dismiss() }) { renderDismissButton() }
                }
            }
            OutlinedButton(onClick = { picker.launch("*/*") }, modifier = Modifier.padding(horizontal = 8.dp)) {
                renderAddFileButton()
            }
        }
    }
}

/** The manager's external destinations: start or stop sending to each. */
@Composable
private fun BroadcastPage(session: RoomSession, panels: RoomPanels, panelState: RoomPanels.State) {
    // Until broadcast data arrives, the page shows only a loading note.
    val control = panelState.broadcast ?: return Note("در حال بارگیری…")
    // A single consent flag is shared by every card on this page, and it resets when the page
    // leaves composition.
    var consent by remember { mutableStateOf(false) }
    LazyColumn {
        item {
            renderPublishOutsideButton()
            // The output section's busy state uses the fixed key "bc:output".
            control.output?.let { OutputSection(session, panels, it, "bc:output" in panelState.busy) }
        }
        // Each card's list key is also the key looked up in the busy set.
        items(control.cards, key = { DestinationView.busyKey(it) }) { card ->
            val busy = DestinationView.busyKey(card) in panelState.busy
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                Text(DestinationView.title(card.provider, card.name), color = cos.ink, style = MaterialTheme.typography.bodyLarge)
                Text(Fa.cardState(card.state), color = cos.ink2, style = MaterialTheme.typography.labelMedium)
                // The live line is computed with the clock at composition time, so it changes only
                // when the page recomposes.
                DestinationView.liveLine(card, System.currentTimeMillis())?.let { Text(it, color = cos.ok) }
                DestinationView.expiredLine(card)?.let { Text(it, color = cos.warn) }
                DestinationView.failureLine(card)?.let { Text(it, color = cos.danger) }
                // No start while the destinations are full.
                val canStart = card.canStart && !DestinationView.capacityFull(control.capacity)
                // The privacy notice and checkbox appear only when this card needs consent and can
                // start.
                if (card.needsConsent && canStart) {
                    renderPrivacyNotice()
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = consent, onCheckedChange = { consent = it })
                        Text("تأیید می‌کنم")
                    }
                }
                Row {
                    if (canStart) {
                        // Start needs the card to be idle and, where consent is needed, the box to
                        // be ticked; the consent value is sent along.
                        TextButton(
                            enabled = !busy && (!card.needsConsent || consent),
                            onClick = { panels.broadcast("start", card.provider, consent, DestinationView.linkId(card)) },
                        ) { Text(DestinationView.startLabel(card)) }
                    }
                    if (card.canStop) {
                        // Stop always sends false for consent and is disabled while the card is
                        // busy.
                        TextButton(enabled = !busy, onClick = { panels.broadcast("stop", card.provider, false, DestinationView.linkId(card)) }) {
                            renderStopSendButton()
                        }
                    }
                }
            }
        }
    }
}
