/*
 * Renders the stage's modal overlays in Compose: writing and reading one-to-one notes, viewing a
 * shared screen, a banner that opens that viewer, and answering a host's unmute request. Writing a
 * note and replying to one both call RoomSession.sendNote with a remembered request id and a
 * completion callback that clears a sending flag. Both use NoteField, which caps input at 300 code
 * points. The inbox shows only the head of the notes list, so a different note appears only when a
 * list with a different first note is passed in. The screen viewer creates a renderer, binds the
 * presenter's screen track into it once the renderer exists, and reports the screen key as a
 * visible tile while it is shown.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.renvobex.meet.net.StageNote
import com.renvobex.meet.room.StageNotes
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.SubscriptionPlanner
import java.util.UUID
import io.livekit.android.renderer.TextureViewRenderer

/**
 * Dialog overlays of the stage:
 *
 *  • [NoteComposeDialog] — compose a quick note to ONE person; it is sent
 *    through the session to that participant only.
 *  • [NoteInboxDialog] — one incoming note at a time, with an optional inline
 *    reply to the sender when the sender is known.
 *  • [ScreenShareDialog] — the shared-screen viewer: binds the presenter's
 *    screen track into a full-area renderer.
 *  • [ScreenShareNotice] — a tappable banner that opens the viewer.
 *  • [UnmuteRequestDialog] — the host asked this participant to open their
 *    mic; they unmute themselves or not.
 */

/** Compose a short note addressed to [toName]. */
@Composable
fun NoteComposeDialog(
    session: RoomSession,
    toParticipantId: String,
    toName: String,
    onDismiss: () -> Unit,
) {
    // Holds the raw input. sendNote receives this raw text, while the send check below looks at
    // the cleaned version.
    var text by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    // Created once for the life of the dialog, so a retry after a failed send passes the same id
    // as the first attempt.
    val requestId = remember { UUID.randomUUID().toString() }
    // Sending needs StageNotes.clean to leave a non-empty result and no send already in flight,
    // which blocks double taps while a request is pending.
    val canSend = StageNotes.clean(text).isNotEmpty() && !sending

    // Back presses and outside taps are ignored while a send is pending, so the dialog cannot
    // close before the completion callback resets the sending flag.
    AlertDialog(
        onDismissRequest = { if (!sending) onDismiss() },
        title = {
            Text(
                Fa.noteComposeTitle(toName),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Static notice shown above the field, in the muted ink colour.
                Text(
                    "فقط همین شخص آن را می\u200cبیند؛ نه مخاطبان، نه خروجی پخش. پس از " +
                        "«خواندم» از سرور پاک می\u200cشود.",
                    color = cos.ink3,
                    style = MaterialTheme.typography.labelMedium,
                )
                // Locked while sending, so the text on screen stays the same as the text that was
                // submitted.
                NoteField(
                    text = text,
                    onValueChange = { text = it },
                    label = "متن کوتاه پیام",
                    enabled = !sending,
                )
            }
        },
        confirmButton = {
            TextButton(
                modifier = Modifier.heightIn(min = 48.dp),
                enabled = canSend,
                onClick = {
                    sending = true
                    session.sendNote(toParticipantId, toName, text, requestId) { ok ->
                        sending = false
                        // On failure the dialog stays open with its text, and sending is false
                        // again, so the user can retry with the same requestId.
                        if (ok) onDismiss()
                    }
                },
            ) { Text("ارسال") }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.heightIn(min = 48.dp),
                enabled = !sending,
            ) { Text("انصراف") }
        },
    )
}

/**
 * Shared input for new notes and replies. The counter under the field shows the current code-point
 * count out of 300.
 */
@Composable
private fun NoteField(
    text: String,
    onValueChange: (String) -> Unit,
    label: String,
    enabled: Boolean,
) {
    // Truncation counts code points, not UTF-16 chars, so an emoji counts as one and is never
    // split. For example, 299 letters, then an emoji (chars 299–300), then one more letter is 301
    // code points and 302 chars. offsetByCodePoints(0, 300) returns 301, so the substring keeps
    // the letters and the whole emoji and drops only the last letter.
    OutlinedTextField(
        value = text,
        // Cut the input to at most 300 code points.
        onValueChange = { v ->
            val chars = v.codePointCount(0, v.length)
            val out =
                if (chars > 300) {
                    v.substring(0, v.offsetByCodePoints(0, 300))
                } else {
                    // Input of 300 code points or fewer passes through unchanged.
                    v
                }
            onValueChange(out)
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label, color = cos.ink3) },
        supportingText = {
            Text(Fa.noteCount(text.codePointCount(0, text.length), 300), color = cos.ink3)
        },
        enabled = enabled,
        maxLines = 5,
        minLines = 2,
    )
}

/**
 * One incoming note at a time (the first of [notes]). The confirm button marks
 * it read, or sends the reply once the reply field is open; a reply is offered
 * only when the sender's id is known.
 */
@Composable
fun NoteInboxDialog(session: RoomSession, notes: List<StageNote>) {
    // With an empty list nothing is drawn.
    val note = notes.firstOrNull() ?: return
    // All reply state is keyed on the note id. When the head note changes, the field closes and
    // the draft and sending flag reset.
    var replyOpen by remember(note.id) { mutableStateOf(false) }
    var replyText by remember(note.id) { mutableStateOf("") }
    var replySending by remember(note.id) { mutableStateOf(false) }
    // A var, so it can be renewed after a successful reply. A second reply to the same note then
    // gets a new id, while a failed attempt keeps the old one for the retry.
    var replyId by remember(note.id) { mutableStateOf(UUID.randomUUID().toString()) }
    // Null when the sender id is missing or blank. In that case no reply button appears and the
    // confirm button can only mark the note read.
    val to = note.fromId?.takeIf { it.isNotBlank() }

    // The empty dismiss handler, together with the properties below, means the dialog is left only
    // through its buttons or when the list changes.
    AlertDialog(
        onDismissRequest = {},
        icon = { Text("✉") },
        title = {
            Text(
                Fa.noteInboxTitle(note.fromName),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The polite live region lets screen readers announce the note text once it
                // appears.
                Text(
                    note.text,
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    color = cos.ink,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Counts the notes queued after this one. With 3 notes, noteMore receives 2.
                if (notes.size > 1) {
                    Text(
                        Fa.noteMore(notes.size - 1),
                        color = cos.ink3,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                // The reply field appears only after the reply button is tapped, and that button
                // exists only when `to` is non-null.
                if (replyOpen) {
                    NoteField(
                        text = replyText,
                        onValueChange = { replyText = it },
                        label = "متن پاسخ",
                        enabled = !replySending,
                    )
                }
            }
        },
        confirmButton = {
            if (replyOpen && to != null) {
                // Sending a reply does not mark the note read. After a successful reply the field
                // closes and the read button takes its place again.
                TextButton(
                    modifier = Modifier.heightIn(min = 48.dp),
                    enabled = !replySending && StageNotes.clean(replyText).isNotEmpty(),
                    onClick = {
                        replySending = true
                        session.sendNote(to, note.fromName, replyText, replyId) { ok ->
                            replySending = false
                            // Success clears the draft and issues a new id. On failure the field
                            // stays open with the text and the same id.
                            if (ok) {
                                replyOpen = false
                                replyText = ""
                                replyId = UUID.randomUUID().toString()
                            }
                        }
                    },
                ) { Text("ارسال") }
            } else {
                // Only asks the session to mark the note read. This dialog does not remove the
                // note itself.
                TextButton(
                    onClick = { session.readNote(note.id) },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) { Text("خواندم") }
            }
        },
        dismissButton = {
            if (replyOpen) {
                // Closes the field but keeps replyText, so reopening it shows the earlier draft.
                // It is disabled while a reply is in flight.
                TextButton(
                    onClick = { replyOpen = false },
                    modifier = Modifier.heightIn(min = 48.dp),
                    enabled = !replySending,
                ) { Text("انصراف") }
            } else if (to != null) {
                // The reply button appears only when the sender can be addressed.
                TextButton(
                    onClick = { replyOpen = true },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) { Text("پاسخ") }
            }
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}

/**
 * The shared-screen viewer: the presenter's screen track bound into a
 * full-area renderer. While shown, the presenter's screen key is reported to
 * the session as a visible tile.
 */
@Composable
fun ScreenShareDialog(
    session: RoomSession,
    identity: String,
    index: Int,
    onClose: () -> Unit,
) {
    // usePlatformDefaultWidth = false lets the viewer cover the whole window instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Kept in state so the bind effect restarts once the factory has created the view.
            var renderer by remember { mutableStateOf<TextureViewRenderer?>(null) }
            var bound by remember { mutableStateOf(false) }

            // The factory calls initRenderer before the view is published to state, so binding
            // always happens on an initialized renderer. onRelease releases the view when it
            // leaves composition.
            AndroidView(
                factory = { ctx ->
                    val view = TextureViewRenderer(ctx)
                    session.initRenderer(view)
                    renderer = view
                    view
                },
                modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
                onRelease = { it.release() },
            )
            // On the first run the renderer is still null, so nothing is bound. After the factory
            // sets it, the effect restarts and binds. A change of identity or index disposes the
            // old binding through unbind and binds again.
            DisposableEffect(renderer, identity, index) {
                val unbind = renderer?.let { session.bindScreen(identity, it) }
                // Stays false when there is no renderer yet or when bindScreen returns null, which
                // keeps the waiting text visible.
                bound = unbind != null
                onDispose { unbind?.invoke() }
            }
            // Keyed only on identity, so the visible-tile report survives renderer rebinds and is
            // withdrawn when the dialog leaves or the presenter changes.
            DisposableEffect(identity) {
                val key = SubscriptionPlanner.screenKey(identity)
                session.tileShown(key, true)
                onDispose { session.tileShown(key, false) }
            }
            // Placeholder text centred over the black background until a binding exists.
            if (!bound) {
                Text(
                    "در حال دریافت تصویر صفحه…",
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Declared after the renderer, so it is drawn on top of it. The semi-transparent dark
            // container keeps the close mark readable over any frame.
            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(12.dp)
                    .size(48.dp),
                colors = IconButtonDefaults.iconButtonColors(
                    containerColor = Color(0x99000000),
                    contentColor = Color.White,
                ),
            ) { Text("✕") }
        }
    }
}

/** A tappable banner telling that a screen share is active; [onOpen] opens the viewer. */
@Composable
fun ScreenShareNotice(onOpen: () -> Unit) {
    // The palette is read once and reused for the background, icon tint and text.
    val palette = cos
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(palette.goldSoft)
            .clickable(role = Role.Button, onClick = onOpen)
            .heightIn(min = 48.dp)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative only. A null contentDescription leaves the banner's text as what
        // accessibility services announce.
        Icon(
            Icons.INSTANCE.slideshow,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = palette.goldInk,
        )
        // Weight 1f lets the text take the space left beside the icon and wrap to at most two
        // lines.
        Text(
            "اشتراک صفحه فعال است. برای مشاهده تصویر بزنید.",
            modifier = Modifier.weight(1f),
            color = palette.ink,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** The host asked this participant to open their mic; they choose [onYes] or [onNo]. */
@Composable
fun UnmuteRequestDialog(by: String, onYes: () -> Unit, onNo: () -> Unit) {
    // Back and outside taps are disabled, so the only ways out are onYes or onNo.
    AlertDialog(
        onDismissRequest = {},
        icon = { Text("🎙") },
        title = { Text("درخواست روشن\u200cکردن میکروفون") },
        text = {
            Column(
                Modifier.semantics { liveRegion = LiveRegionMode.Assertive },
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    "مدیر جلسه از شما خواسته میکروفون را روشن کنید",
                    color = cos.ink,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The requester line is omitted when `by` is blank.
                if (by.isNotBlank()) {
                    Text(
                        Fa.unmuteFrom(by),
                        color = cos.ink3,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onYes, modifier = Modifier.heightIn(min = 48.dp)) { Text("روشن کن") }
        },
        dismissButton = {
            TextButton(onClick = onNo, modifier = Modifier.heightIn(min = 48.dp)) { Text("نه") }
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}
