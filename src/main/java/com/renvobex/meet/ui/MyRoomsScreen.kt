/*
 * Shows the rooms held by vm.myRooms as a refreshable list with per-room actions, a confirmation
 * before ending a session, a create-session access check and a room settings dialog. MyRoomsScreen
 * reads list, loading, failure, busy and message state from that model. It routes Start, Edit and,
 * after confirmation, End back to the model, and sends Enter to vm.enterManaged. MyRoomRow asks
 * MyRoomsRules for a room's status label and buttons and reports taps through onAction.
 * SettingsDialog changes the model's draft only through editSettings, commits with save, and is
 * shown only while that draft is non-null.
 */
package com.renvobex.meet.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.room.CreateAccess
import com.renvobex.meet.room.DraftCheck
import com.renvobex.meet.room.MyRoomAction
import com.renvobex.meet.room.MyRoomsRules
import com.renvobex.meet.room.RoomAccess
import com.renvobex.meet.room.SettingsField

// Titles, labels and button contents used on the "my rooms" screen.

internal val MyRoomsTitle: @Composable () -> Unit = {
    Text("\u0627\u062a\u0627\u0642\u200c\u0647\u0627\u06cc \u0645\u0646", style = MaterialTheme.typography.titleLarge)
}

internal val RetryButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647")
}

internal val CancelTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0627\u0646\u0635\u0631\u0627\u0641")
}

internal val EndSessionPrompt: @Composable () -> Unit = {
    Text(
        "\u067e\u0627\u06cc\u0627\u0646 \u0627\u06cc\u0646 \u062c\u0644\u0633\u0647\u061f",
        style = MaterialTheme.typography.titleMedium,
    )
}

internal val ConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u062a\u0623\u06cc\u06cc\u062f")
}

internal val SessionNotAllowedMessage: @Composable () -> Unit = {
    Text(
        "\u0633\u0627\u062e\u062a \u062c\u0644\u0633\u0647 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062d\u0633\u0627\u0628 \u0645\u062c\u0627\u0632 \u0646\u06cc\u0633\u062a",
        style = MaterialTheme.typography.titleMedium,
    )
}

internal val SettingsButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a", style = MaterialTheme.typography.labelLarge)
}

internal val EndSessionButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u067e\u0627\u06cc\u0627\u0646 \u062c\u0644\u0633\u0647", style = MaterialTheme.typography.labelLarge)
}

internal val SessionTitleLabel: @Composable () -> Unit = {
    Text("\u0639\u0646\u0648\u0627\u0646 \u062c\u0644\u0633\u0647")
}

internal val DescriptionLabel: @Composable () -> Unit = {
    Text("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a")
}

internal val PinLabel: @Composable () -> Unit = {
    Text("\u0631\u0645\u0632 \u0686\u0647\u0627\u0631 \u0631\u0642\u0645\u06cc")
}

internal val CancelOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Text("\u0627\u0646\u0635\u0631\u0627\u0641")
}

/**
 * UI-only state lives here and is lost on recreation. endTarget names the room whose end awaits
 * confirmation, and errorDialog holds the create-session dialog text; each dialog shows while its
 * value is non-null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyRoomsScreen(vm: AppViewModel) {
    val myRooms = vm.myRooms
    // collectAsState is called without an initial value, so vm.creator.access is a StateFlow. Each
    // new access value recomposes the screen, and the create button reads the latest value on
    // click.
    val createAccess by vm.creator.access.collectAsState()
    val cos = cos
    // Remembered so the same host keeps showing a snackbar across recompositions.
    val snackbar = remember { SnackbarHostState() }
    var endTarget by remember { mutableStateOf<ManagedRoom?>(null) }
    var errorDialog by remember { mutableStateOf<String?>(null) }

    // Always enabled: system back closes the screen through myRooms.close(), the same call the top
    // bar's navigation icon makes.
    BackHandler { myRooms.close() }

    // پیام را یک بار در snackbar نشان می‌دهد و سپس مصرف‌شده علامت می‌زند تا دوبار نیاید.
    LaunchedEffect(myRooms.message) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so messageShown runs
        // only afterwards. If message changes in the meantime, the effect is cancelled and
        // restarted, and the older message is never passed to messageShown.
        myRooms.message?.let {
            snackbar.showSnackbar(it)
            myRooms.messageShown()
        }
    }

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text(Fa.myRoomsTitle, Modifier.semantics { heading() }) },
                    navigationIcon = {
                        IconButton(onClick = { myRooms.close() }) {
                            // The icon carries a content description, so screen readers can
                            // announce this icon-only button.
                            Icon(Icons.INSTANCE.chevronRight, "بازگشت به فهرست", tint = cos.ink2)
                        }
                    },
                    actions = {
                        // با Unknown کلیک دوباره دسترسی را بررسی می‌کند و پیام انتظار نشان می‌دهد.
                        TextButton(
                            onClick = {
                                when (val access = createAccess) {
                                    is CreateAccess.Allowed -> vm.creator.openWizard()
                                    is CreateAccess.Denied -> errorDialog = access.reason
                                    // Allowed opens the creation wizard, and Denied shows its
                                    // reason in the dialog. Unknown asks for a fresh check and
                                    // shows a fixed waiting text, and a later tap reads the
                                    // refreshed access value.
                                    CreateAccess.Unknown -> {
                                        vm.creator.refreshAccess()
                                        errorDialog = "در حال بررسی دسترسی\u2026"
                                    }
                                }
                            },
                            modifier = Modifier.heightIn(min = 48.dp),
                        ) {
                            // Decorative icon with no description; the text beside it labels the
                            // button.
                            Icon(Icons.INSTANCE.add, null, Modifier.size(18.dp), tint = cos.goldInk)
                            Text(
                                "ساخت جلسه",
                                Modifier.padding(start = 4.dp),
                                color = cos.ink,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = cos.bg,
                        titleContentColor = cos.ink,
                    ),
                )
                HorizontalDivider(color = cos.line)
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = cos.bg,
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // busyId names the room whose action is running; any non-null value shows this thin
            // bar above the list.
            if (myRooms.busyId != null) {
                LinearProgressIndicator(
                    Modifier.fillMaxWidth().height(2.dp),
                    color = cos.ink2,
                    trackColor = cos.line,
                )
            }
            // The pull indicator follows myRooms.loading rather than local state, so it shows
            // whenever the model reports loading, whatever started the load.
            PullToRefreshBox(
                isRefreshing = myRooms.loading,
                onRefresh = myRooms::refresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                // Read once into a local so that both null checks and the list below see the same
                // value.
                val rooms = myRooms.rooms
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                    // The intro item is always first, in every load state.
                    item(key = "intro") {
                        Text(
                            "اتاق\u200cهایی که سرور برای این حساب فهرست می\u200cکند. هر کار را سرور دوباره بررسی می\u200cکند.",
                            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            color = cos.ink3,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Cases: a failure with no list shows the error and a retry button. A list,
                    // even one followed by a later failure, shows the list. No list and no failure
                    // shows only the intro, with the pull indicator while loading.
                    if (myRooms.failed != null && rooms == null) {
                        item(key = "failed") {
                            Row(
                                Modifier.padding(horizontal = 16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    myRooms.failed!!,
                                    Modifier.weight(1f),
                                    color = cos.ink2,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                // Retry calls the same refresh as pulling the list.
                                TextButton(
                                    onClick = myRooms::refresh,
                                    modifier = Modifier.heightIn(min = 48.dp),
                                ) { Text(Fa.myRoomsRetry) }
                            }
                        }
                    } else if (rooms != null) {
                        if (rooms.isEmpty()) {
                            item(key = "empty") {
                                Text(
                                    "اتاقی به این حساب سپرده نشده است.",
                                    Modifier.padding(16.dp),
                                    color = cos.ink2,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        } else {
                            // Keyed by room id, so each row keeps its identity when rooms reorder.
                            // busy marks only the room whose action is running, while enabled
                            // turns off every row's buttons during any action. For example, with
                            // busyId equal to room A's id, A shows a spinner and neither A nor B
                            // can be tapped.
                            items(rooms, key = { it.id }) { room ->
                                MyRoomRow(
                                    room = room,
                                    busy = myRooms.busyId == room.id,
                                    enabled = myRooms.busyId == null,
                                    onAction = { action ->
                                        when (action) {
                                            // Enter leaves through the view model, and Start and
                                            // Edit go to the rooms model. End only stages the room
                                            // for the confirmation dialog below.
                                            MyRoomAction.Enter -> vm.enterManaged(room)
                                            MyRoomAction.Start -> myRooms.start(room)
                                            MyRoomAction.Edit -> myRooms.openSettings(room)
                                            MyRoomAction.End -> endTarget = room
                                        }
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Copied to a local so the dialog's lambdas keep a non-null room. The confirm action clears
    // endTarget to close the dialog, then ends the captured room.
    val target = endTarget
    if (target != null) {
        AlertDialog(
            onDismissRequest = { endTarget = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        endTarget = null
                        myRooms.end(target)
                    },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) { Text("پایان جلسه", color = cos.danger) }
            },
            dismissButton = {
                TextButton(
                    onClick = { endTarget = null },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) { Text(Fa.myRoomsCancel) }
            },
            title = { Text(Fa.myRoomsEnd) },
            text = {
                Text(Fa.myRoomsEndText(target.title), style = MaterialTheme.typography.bodyMedium)
            },
        )
    }

    // Shown while errorDialog is non-null. The text is a polite live region, so the reason or the
    // waiting text is announced.
    errorDialog?.let { text ->
        AlertDialog(
            onDismissRequest = { errorDialog = null },
            confirmButton = {
                TextButton(
                    onClick = { errorDialog = null },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) { Text(Fa.myRoomsClose) }
            },
            title = { Text("ساخت جلسه") },
            text = {
                Text(
                    text,
                    Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
        )
    }

    // The settings dialog exists only while the model holds a draft. SettingsDialog also returns
    // early without one, so clearing the draft removes the dialog.
    if (myRooms.settings != null) SettingsDialog(myRooms)
}

/// یک ردیف اتاق در فهرست؛ برچسب وضعیت و دکمه‌ها از [MyRoomsRules] می‌آیند.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun MyRoomRow(
    room: ManagedRoom,
    busy: Boolean,
    enabled: Boolean,
    onAction: (MyRoomAction) -> Unit,
) {
    val cos = cos
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Long titles wrap to two lines and then end with an ellipsis. weight(1f) leaves room
            // for the spinner and the status pill.
            Text(
                room.title,
                Modifier.weight(1f),
                color = cos.ink,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
            if (busy) {
                CircularProgressIndicator(Modifier.size(16.dp), color = cos.ink2, strokeWidth = 2.dp)
            }
            // Only the exact status string "live" gets the live-colored pill over a 14% tint of
            // the same color. Any other status gets MyRoomsRules.statusLabel on neutral colors.
            if (room.status == "live") {
                Pill("زنده", cos.live, cos.live.copy(alpha = 0.14f))
            } else {
                Pill(MyRoomsRules.statusLabel(room.status), cos.ink2, cos.surfaceHigh)
            }
        }
        // نام صاحب فقط وقتی ownerName خالی نیست نشان داده می‌شود.
        room.ownerName?.takeIf { it.isNotBlank() }?.let { ownerName ->
            Text(
                Fa.organizer(ownerName),
                color = cos.ink3,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // MyRoomsRules.actions decides which buttons appear, and in what order, from the status.
        // An empty list drops the whole button row.
        val actions = MyRoomsRules.actions(room.status)
        if (actions.isNotEmpty()) {
            // FlowRow wraps the buttons onto a new line when they do not fit the width.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (action in actions) {
                    when (action) {
                        // Enter and Start share the filled style. The label is picked by action.
                        MyRoomAction.Enter, MyRoomAction.Start -> {
                            // The row passes the tapped action up unchanged; MyRoomsScreen decides
                            // what it does.
                            Button(
                                onClick = { onAction(action) },
                                modifier = Modifier.heightIn(min = 48.dp),
                                enabled = enabled,
                                shape = MaterialTheme.shapes.small,
                            ) {
                                Text(
                                    if (action == MyRoomAction.Enter) "ورود" else "شروع جلسه",
                                    style = MaterialTheme.typography.labelLarge,
                                )
                            }
                        }
                        MyRoomAction.Edit -> {
                            OutlinedButton(
                                onClick = { onAction(action) },
                                modifier = Modifier.heightIn(min = 48.dp),
                                enabled = enabled,
                                shape = MaterialTheme.shapes.small,
                                border = BorderStroke(1.dp, cos.lineStrong),
                            ) { Text("تنظیمات") }
                        }
                        // End is drawn in the danger color. The tap only opens the confirmation
                        // dialog in MyRoomsScreen.
                        MyRoomAction.End -> {
                            TextButton(
                                onClick = { onAction(action) },
                                modifier = Modifier.heightIn(min = 48.dp),
                                enabled = enabled,
                                colors = ButtonDefaults.textButtonColors(contentColor = cos.danger),
                            ) { Text("پایان جلسه") }
                        }
                    }
                }
            }
        }
    }
}

/// دیالوگ ویرایش تنظیمات اتاق؛ خطاهای فیلد زیر همان فیلد نشان داده می‌شوند.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SettingsDialog(model: MyRoomsModel) {
    // Returns without drawing when there is no draft. Each edit below passes a copy transform of
    // the current draft to editSettings instead of changing draft directly.
    val draft = model.settings ?: return
    val cos = cos
    val saving = model.saving
    // One color set shared by every text field in the dialog, so enabled, disabled and error
    // fields all sit on cos.surface.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = cos.surface,
        unfocusedContainerColor = cos.surface,
        disabledContainerColor = cos.surface,
        errorContainerColor = cos.surface,
        focusedBorderColor = cos.lineStrong,
        unfocusedBorderColor = cos.line,
    )
    // usePlatformDefaultWidth = false lets the 520 dp cap below set the width instead of the
    // platform dialog width. Dismissing from outside calls closeSettings.
    Dialog(
        onDismissRequest = { model.closeSettings() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The first padding acts as a margin outside the background shape, and the second as inner
        // spacing.
        Column(
            Modifier
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .padding(16.dp)
                .background(cos.bg, MaterialTheme.shapes.medium)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "تنظیمات اتاق",
                Modifier.semantics { heading() },
                color = cos.ink,
                style = MaterialTheme.typography.titleMedium,
            )
            // weight(1f, fill = false) lets the scrolling fields shrink to the space left. On a
            // short screen, the heading, error and buttons stay visible while the fields scroll.
            Column(
                Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The title is cut to 160 characters as it is typed. supportingText is null when
                // there is no error, so no helper line is reserved.
                OutlinedTextField(
                    value = draft.title,
                    onValueChange = { v -> model.editSettings { it.copy(title = v.take(160)) } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving,
                    label = { Text("عنوان") },
                    supportingText = model.settingsErrors[SettingsField.Title]?.let { error -> { Text(error) } },
                    isError = model.settingsErrors.containsKey(SettingsField.Title),
                    singleLine = true,
                    colors = fieldColors,
                )

                // The description is cut to 4100 characters as it is typed and shows two to five
                // lines before scrolling inside the field.
                OutlinedTextField(
                    value = draft.description,
                    onValueChange = { v -> model.editSettings { it.copy(description = v.take(4100)) } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving,
                    label = { Text("توضیحات") },
                    supportingText = model.settingsErrors[SettingsField.Description]?.let { error -> { Text(error) } },
                    isError = model.settingsErrors.containsKey(SettingsField.Description),
                    singleLine = false,
                    maxLines = 5,
                    minLines = 2,
                    colors = fieldColors,
                )

                Text("دسترسی", color = cos.ink2, style = MaterialTheme.typography.labelLarge)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip per RoomAccess entry, in enum order; a chip is selected when it
                    // equals draft.access.
                    RoomAccess.entries.forEach { access ->
                        FilterChip(
                            selected = draft.access == access,
                            onClick = { model.editSettings { it.copy(access = access) } },
                            label = { Text(accessName(access), style = MaterialTheme.typography.labelLarge) },
                            modifier = Modifier.heightIn(min = 48.dp),
                            enabled = !saving,
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = cos.surface,
                                labelColor = cos.ink2,
                                selectedContainerColor = cos.goldSoft,
                                selectedLabelColor = cos.ink,
                            ),
                            border = FilterChipDefaults.filterChipBorder(
                                enabled = true,
                                selected = draft.access == access,
                                borderColor = cos.line,
                                selectedBorderColor = cos.gold,
                            ),
                        )
                    }
                }

                // The PIN field shows only for Protected. Changing access copies only the access
                // field, so a typed pin stays in the draft while the field is hidden.
                if (draft.access == RoomAccess.Protected) {
                    // Text is forced left-to-right so digits keep their order in a right-to-left
                    // layout. The helper line shows the PIN error first; otherwise it shows a hint
                    // when the room already has a PIN, and otherwise an empty line.
                    OutlinedTextField(
                        value = draft.pin,
                        onValueChange = { v ->
                            // فقط رقم‌های 0 تا 9 و حداکثر چهار رقم.
                            model.editSettings {
                                // Example: if asciiDigits returns "12a345", the filter keeps
                                // "12345" and take(4) stores "1234".
                                it.copy(pin = DraftCheck.asciiDigits(v).filter { c -> c in '0'..'9' }.toString().take(4))
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !saving,
                        textStyle = MaterialTheme.typography.bodyLarge.copy(textDirection = TextDirection.Ltr),
                        label = { Text("رمز") },
                        supportingText = {
                            Text(
                                model.settingsErrors[SettingsField.Pin]
                                    ?: if (draft.hasPin) "خالی بگذارید تا رمز فعلی بماند." else "",
                            )
                        },
                        isError = model.settingsErrors.containsKey(SettingsField.Pin),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = fieldColors,
                    )
                }

                // Each switch changes one boolean of the draft through editSettings and is
                // disabled while saving.
                SettingSwitch("پرسش و پاسخ", draft.questions, !saving) { v ->
                    model.editSettings { it.copy(questions = v) }
                }
                SettingSwitch("ورود مهمان", draft.guests, !saving) { v ->
                    model.editSettings { it.copy(guests = v) }
                }
                SettingSwitch("اتاق تصویری (دوربین سخنرانان)", draft.video, !saving) { v ->
                    model.editSettings { it.copy(video = v) }
                }
            }

            // General save error, placed outside the scrolling area. It is an assertive live
            // region, so screen readers announce it at once.
            model.settingsError?.let {
                Text(
                    it,
                    Modifier.semantics { liveRegion = LiveRegionMode.Assertive },
                    color = cos.danger,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // Both buttons share the width equally and are disabled while saving.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = { model.closeSettings() },
                    modifier = Modifier.weight(1f).height(48.dp),
                    enabled = !saving,
                    shape = MaterialTheme.shapes.small,
                    border = BorderStroke(1.dp, cos.lineStrong),
                ) { Text(Fa.myRoomsCancel) }
                Button(
                    onClick = { model.save() },
                    modifier = Modifier.weight(1f).height(48.dp),
                    enabled = !saving,
                    shape = MaterialTheme.shapes.small,
                ) {
                    // While saving, the save button shows a spinner and progress text instead of
                    // its plain label.
                    if (saving) {
                        CircularProgressIndicator(Modifier.size(16.dp), color = cos.onAction, strokeWidth = 2.dp)
                        Text("در حال ذخیره\u2026", Modifier.padding(start = 8.dp), maxLines = 1)
                    } else {
                        Text("ذخیره")
                    }
                }
            }
        }
    }
}

/**
 * The whole row is the toggle, with Role.Switch, so a tap anywhere flips it and accessibility
 * services see one switch. The inner Switch has onCheckedChange = null, so it only draws the state
 * and takes no input of its own.
 */
@Composable
internal fun SettingSwitch(
    label: String,
    checked: Boolean,
    enabled: Boolean,
    onChange: (Boolean) -> Unit,
) {
    val cos = cos
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onChange),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            Modifier.weight(1f),
            color = if (enabled) cos.ink else cos.ink3,
            style = MaterialTheme.typography.bodyLarge,
        )
        Switch(
            checked = checked,
            onCheckedChange = null,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = cos.onAction,
                checkedTrackColor = cos.ok,
                uncheckedThumbColor = cos.ink2,
                uncheckedTrackColor = cos.surfaceHigh,
                uncheckedBorderColor = cos.lineStrong,
            ),
        )
    }
}

/**
 * The when is an expression over RoomAccess, so it must be exhaustive; a new enum entry will not
 * compile until it gets a label here.
 */
internal fun accessName(access: RoomAccess): String =
    when (access) {
        RoomAccess.Public -> "همگانی"
        RoomAccess.Unlisted -> "با پیوند"
        RoomAccess.Protected -> "رمزدار"
        RoomAccess.Private -> "خصوصی"
    }
