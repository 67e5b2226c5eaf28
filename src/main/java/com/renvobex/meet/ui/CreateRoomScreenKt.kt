/*
 * Draws the create-room flow for AppViewModel.creator by switching on the CreateState collected
 * from model.flow.state. Created, Starting, Started and StartFailed get a result panel for the
 * room. Any other state gets the form, shown only when access is CreateAccess.Allowed, followed by
 * the organizer's drafts. Each field change goes through model.edit with a copy of the draft, and
 * the two submit buttons call submit(true) and submit(false). busy is true during Creating and
 * Starting; it shows the progress bar and disables the close icon and each draft's start button.
 */
package com.renvobex.meet.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.room.CreateAccess
import com.renvobex.meet.room.CreateState
import com.renvobex.meet.room.DraftCheck
import com.renvobex.meet.room.DraftField
import com.renvobex.meet.room.RoomAccess
import com.renvobex.meet.room.RoomKind

/**
 * Title shown in the top app bar.
 */
@Composable
private fun renderSessionTitle() {
    Text(
        text = "ساخت جلسه‌ی تازه",
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * Label of the result panel's button that calls model.another.
 */
@Composable
private fun RowScope.renderOutlinedButtonSession() {
    Text(
        text = "ساخت جلسه‌ی دیگر",
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Label of the button shown once the room is Started, which enters it.
 */
@Composable
private fun RowScope.renderButtonJoin() {
    Text(
        text = "ورود به جلسه",
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Label of the outlined button that calls submit(false), held to one line.
 */
@Composable
private fun RowScope.renderOutlinedButtonSignUp() {
    Text(
        text = "ساخت پیش‌نویس",
        maxLines = 1,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Label of the button offered under CreateUnsure, which calls loadDrafts.
 */
@Composable
private fun RowScope.renderOutlinedButtonPasswords() {
    Text("بررسی پیش‌نویس‌ها")
}

// Slot content that draws nothing.
@Composable
private fun renderEmptyContent() = Unit

/**
 * Label of the pin field, shown only for Protected access.
 */
@Composable
private fun renderPinCodeContent() {
    Text("رمز چهار رقمی")
}

/**
 * Label of the StartFailed button, which calls start again.
 */
@Composable
private fun RowScope.renderTextButtonRetry() {
    Text("تلاش دوباره")
}

/**
 * Label of the result panel's button that calls model.close.
 */
@Composable
private fun RowScope.renderTextButtonList() {
    Text("بازگشت به فهرست")
}

/**
 * Shared by the Created start button and every draft row's start button.
 */
@Composable
private fun RowScope.renderTextButtonStart() {
    Text("شروع جلسه")
}

/**
 * The create-a-room wizard over [AppViewModel.creator]: the form, then the created room with
 * start / enter, plus the organizer's drafts that can be started from here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateRoomScreen(vm: AppViewModel) {
    val model = vm.creator
    // Both flows are collected here, so a change to either recomposes the whole screen.
    val state by model.flow.state.collectAsState()
    val access by model.access.collectAsState()
    val busy = state is CreateState.Creating || state is CreateState.Starting
    val palette = cos

    // Back is intercepted whatever the state and routed to model.close, the same call as the close
    // icon.
    BackHandler { model.close() }

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { renderSessionTitle() },
                    navigationIcon = {
                        IconButton(onClick = model::close, enabled = !busy) {
                            Icon(Icons.INSTANCE.close, "بستن", tint = palette.ink2)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = palette.bg, titleContentColor = palette.ink),
                )
                HorizontalDivider(color = palette.line)
            }
        },
        containerColor = palette.bg,
    ) { padding ->
        Column(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Thin indeterminate bar, shown only while a create or start is in flight.
            if (busy) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = palette.ink2,
                    trackColor = palette.line,
                )
            }
            // Each room-exists state passes its own message. StartFailed passes the message
            // carried by the state itself.
            when (val s = state) {
                is CreateState.Created -> ResultPanel(vm, s.room.title, "جلسه به‌صورت پیش‌نویس ساخته شد.", s)
                is CreateState.Starting -> ResultPanel(vm, s.room.title, "در حال شروع جلسه\u2026", s)
                is CreateState.Started -> ResultPanel(vm, s.room.title, "جلسه شروع شد.", s)
                is CreateState.StartFailed -> ResultPanel(vm, s.room.title, s.message, s)
                else -> {
                    (access as? CreateAccess.Allowed)?.let { DraftForm(model, it, s) }
                    // The draft list is drawn even when access is not Allowed and the form is
                    // hidden.
                    Drafts(model, busy)
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DraftForm(model: CreatorModel, access: CreateAccess.Allowed, state: CreateState) {
    val palette = cos
    val draft = model.draft
    val errors = model.errors
    // Nothing can be edited while a create is running or its outcome is unknown.
    val enabled = state is CreateState.Editing || state is CreateState.CreateFailed

    // The title is cut to 160 characters on every change, so a longer paste is truncated rather
    // than rejected. errors maps a DraftField to its message; a missing key means no error and no
    // supporting text.
    OutlinedTextField(
        value = draft.title,
        onValueChange = { v -> model.edit { copy(title = v.take(160)) } },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text("عنوان جلسه") },
        isError = errors.containsKey(DraftField.Title),
        supportingText = errors[DraftField.Title]?.let { error -> { Text(error) } },
        singleLine = true,
    )

    Text("نوع جلسه", color = palette.ink2, style = MaterialTheme.typography.labelLarge)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // One chip per RoomKind: Audio gets its own label, and every other kind shares the second
        // label.
        RoomKind.entries.forEach { kind ->
            FilterChip(
                selected = draft.kind == kind,
                onClick = { model.edit { copy(kind = kind) } },
                label = { Text(if (kind == RoomKind.Audio) "صوتی" else "تصویری") },
                modifier = Modifier.heightIn(min = 48.dp),
                enabled = enabled,
            )
        }
    }

    Text("دسترسی", color = palette.ink2, style = MaterialTheme.typography.labelLarge)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // One chip per RoomAccess, labelled by accessName. FlowRow wraps them onto further lines
        // when they do not fit.
        RoomAccess.entries.forEach { a ->
            FilterChip(
                selected = draft.access == a,
                onClick = { model.edit { copy(access = a) } },
                label = { Text(accessName(a)) },
                modifier = Modifier.heightIn(min = 48.dp),
                enabled = enabled,
            )
        }
    }

    // The pin field exists only for Protected. Choosing another access hides it without clearing
    // draft.pin.
    if (draft.access == RoomAccess.Protected) {
        // For example, typing "12a345" is filtered to "12345", then take(4) gives "1234".
        OutlinedTextField(
            value = draft.pin,
            // Persian and Arabic digits count; anything else is dropped, and four digits at most.
            onValueChange = { v -> model.edit { copy(pin = DraftCheck.asciiDigits(v).filter { it in '0'..'9' }.take(4)) } },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { renderPinCodeContent() },
            isError = errors.containsKey(DraftField.Pin),
            supportingText = errors[DraftField.Pin]?.let { error -> { Text(error) } },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
        )
    }

    // Capacity stays a string cut to six characters. Unlike the pin, nothing here strips
    // non-digits, so any check is left to errors[DraftField.Capacity].
    OutlinedTextField(
        value = draft.capacity,
        onValueChange = { v -> model.edit { copy(capacity = v.take(6)) } },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text("ظرفیت گفت‌وگو (اختیاری)") },
        isError = errors.containsKey(DraftField.Capacity),
        supportingText = errors[DraftField.Capacity]?.let { error -> { Text(error) } },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )

    // Recording is offered only where the account may record.
    if (access.recordingAllowed) {
        SettingSwitch("ضبط جلسه", draft.recording, enabled) { v -> model.edit { copy(recording = v) } }
    }
    // These two switches are shown for every Allowed account.
    SettingSwitch("ورود مهمان", draft.guests, enabled) { v -> model.edit { copy(guests = v) } }
    SettingSwitch("پرسش و پاسخ", draft.questions, enabled) { v -> model.edit { copy(questions = v) } }

    // CreateFailed only shows its message. CreateUnsure also offers a button that calls
    // loadDrafts, so a room made despite the unclear outcome can appear in the list below.
    when (state) {
        is CreateState.CreateFailed -> FlowMessage(state.message)
        is CreateState.CreateUnsure -> {
            FlowMessage(state.message)
            OutlinedButton(onClick = model::loadDrafts, modifier = Modifier.heightIn(min = 48.dp)) {
                renderOutlinedButtonPasswords()
            }
        }
        else -> Unit
    }

    // Both submit buttons share enabled, so neither can fire again while a create runs or its
    // outcome is unknown.
    Button(
        onClick = { model.submit(true) },
        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        enabled = enabled,
    ) { Text("ساخت و شروع جلسه", style = MaterialTheme.typography.titleSmall) }
    OutlinedButton(
        onClick = { model.submit(false) },
        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        enabled = enabled,
    ) { renderOutlinedButtonSignUp() }
}

/** The created room: start it, enter it once started, or go on. */
@Composable
private fun ResultPanel(vm: AppViewModel, title: String, message: String, state: CreateState) {
    val model = vm.creator
    Text(title, color = cos.ink, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
    // Only StartFailed is drawn in the danger colour; every other message uses ink2.
    FlowMessage(message, if (state is CreateState.StartFailed) cos.danger else cos.ink2)
    // Started enters the room through the view model, while Created and StartFailed both call
    // model.flow.start(). Starting gets no primary button.
    when (state) {
        is CreateState.Started ->
            Button(onClick = { vm.enterCreated(state.room) }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                renderButtonJoin()
            }
        is CreateState.Created ->
            Button(onClick = { model.flow.start() }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                renderTextButtonStart()
            }
        is CreateState.StartFailed ->
            Button(onClick = { model.flow.start() }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                renderTextButtonRetry()
            }
        else -> Unit
    }
    // While Starting, the other-room and back-to-list buttons are not drawn, so neither can be
    // pressed mid-start.
    if (state !is CreateState.Starting) {
        OutlinedButton(onClick = model::another, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
            renderOutlinedButtonSession()
        }
        TextButton(onClick = model::close, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
            renderTextButtonList()
        }
    }
}

/** The organizer's drafts and scheduled rooms, each with a start button. */
@Composable
private fun Drafts(model: CreatorModel, busy: Boolean) {
    val drafts = model.drafts
    // The failure message and the list are independent, so the message can show above drafts still
    // held from an earlier load.
    if (model.draftsFailed) FlowMessage("بارگیری پیش‌نویس‌ها ممکن نشد.")
    // A null or empty list draws nothing further, not even the divider or heading.
    if (drafts.isNullOrEmpty()) return
    HorizontalDivider(color = cos.line)
    Text("پیش‌نویس‌های من", color = cos.ink2, style = MaterialTheme.typography.labelLarge)
    drafts.forEach { r ->
        Row(
            Modifier.fillMaxWidth().heightIn(min = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(r.title, Modifier.weight(1f), color = cos.ink, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Every row's start button is disabled while busy, so no second start can be fired
            // from this list during Creating or Starting.
            TextButton(onClick = { model.startDraft(r) }, enabled = !busy) { renderTextButtonStart() }
        }
    }
}

/**
 * The polite live region asks accessibility services to announce text changes without
 * interrupting. The colour defaults to danger.
 */
@Composable
private fun FlowMessage(text: String, color: Color = cos.danger) {
    Text(
        text,
        Modifier.fillMaxWidth().semantics { liveRegion = LiveRegionMode.Polite },
        color = color,
        style = MaterialTheme.typography.bodyMedium,
    )
}
