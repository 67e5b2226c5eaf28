package com.renvobex.meet.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.repeatOnLifecycle
import com.renvobex.meet.room.VoiceClock
import com.renvobex.meet.room.VoiceError
import com.renvobex.meet.room.VoiceGate
import com.renvobex.meet.room.VoicePhase
import com.renvobex.meet.room.VoiceQuestionController
import com.renvobex.meet.room.VoiceQueueController
import com.renvobex.meet.room.VoiceQueueGate
import com.renvobex.meet.room.VoiceRules
import com.renvobex.meet.room.VoiceStatus

/**
 * retry switches the labels to "send again" and "delete recording" for a failed upload, compared
 * with "send" and "record again" for a fresh draft. The buttons sit in a FlowRow so they wrap on
 * narrow screens.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DraftButtons(
    playing: Boolean,
    retry: Boolean,
    controller: VoiceQuestionController,
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Button(
            onClick = { controller.send() },
            Modifier.heightIn(min = 48.dp),
        ) {
            Text(if (retry) "ارسال دوباره" else "ارسال پرسش صوتی")
        }
        OutlinedButton(
            onClick = { controller.togglePreview() },
            Modifier.heightIn(min = 48.dp),
        ) {
            Text(if (playing) "توقف پیش‌نمایش" else "پخش پیش‌نمایش")
        }
        TextButton(
            onClick = { controller.discard() },
            Modifier.heightIn(min = 48.dp),
        ) {
            Text(if (retry) "حذف ضبط" else "ضبط دوباره")
        }
    }
}

// Status line announced politely; with a background it becomes a tinted notice in ink colour.
@Composable
private fun Line(text: String, color: Color, bg: Color?) {
    val p = cos
    var modifier: Modifier = Modifier.fillMaxWidth()
    if (bg != null) {
        modifier = modifier
            .clip(MaterialTheme.shapes.small)
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 6.dp)
    }
    Text(
        text,
        modifier.semantics { liveRegion = LiveRegionMode.Polite },
        color = if (bg != null) p.ink else color,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
fun VoiceQuestionBox(
    voice: VoiceQuestionController,
    send: Boolean,
) {
    val p = cos
    val context = LocalContext.current
    val state by voice.state.collectAsState()
    val owner = LocalLifecycleOwner.current
    LaunchedEffect(voice) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { pollVoiceQuestions(voice) }
    }
    // Keyed on both owner and controller, so a new lifecycle or controller re-registers the
    // observer. onDispose removes it, so a discarded controller gets no further ON_STOP calls.
    DisposableEffect(owner, voice) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) voice.onBackground()
        }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    // The permission result arrives after a system dialog, and the user can press Stop (which
    // calls discard) while it is open. Checking for Requesting keeps a late grant from starting a
    // recording the user already cancelled.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // Only react while the controller is still waiting for the permission answer.
        if (voice.state.value.phase is VoicePhase.Requesting) {
            if (granted) {
                voice.start(send)
            } else {
                // After a refusal, shouldShowRequestPermissionRationale returning false means the
                // system will not show the prompt again, so the controller is told the denial is
                // permanent. When the context is not an Activity this cannot be checked and false
                // is passed.
                val activity = context as? Activity
                voice.permissionDenied(
                    activity != null &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
                )
            }
        }
    }
    val ask = {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            voice.start(send)
        } else {
            // asking() must run before launch() so the phase is already Requesting when the result
            // callback checks it; in the other order the answer would be ignored.
            voice.asking()
            launcher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    val gate = state.gate(send)
    val phase = state.phase
    // A hidden gate removes the box only when nothing is in progress or voice is disabled. An
    // ongoing recording, upload or result stays on screen even if the gate turns hidden.
    if (gate == VoiceGate.Hidden && (phase == VoicePhase.Idle || state.disabled)) return
    Column(
        Modifier
            .fillMaxWidth()
            .background(p.surface),
    ) {
        HorizontalDivider(color = p.line)
        Column(
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("پرسش صوتی", Modifier.weight(1f), color = p.ink, style = MaterialTheme.typography.labelLarge)
                state.payload?.let {
                    Text(
                        Fa.vqCap(VoiceRules.capMs(it.limits.maxSeconds).toInt() / 1000),
                        color = p.ink3,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            when (phase) {
                VoicePhase.Requesting -> {
                    Line("آماده‌سازی میکروفون…", p.ink2, null)
                    TextButton(onClick = { voice.discard() }, Modifier.heightIn(min = 48.dp)) { Text("توقف") }
                }
                is VoicePhase.Recording -> {
                    Text(
                        "در حال ضبط… · " + Fa.vqLeft(VoiceClock.text(state.remainingMs)),
                        color = if (state.soon) p.warn else p.ink,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Rounds remaining time up to whole seconds so the warning never reads 0 while
                    // time is left: 1500 ms gives 2, 1000 gives 1, 1 gives 1.
                    if (state.soon) Line(Fa.vqSoon(((state.remainingMs + 999) / 1000).toInt()), p.ink, p.warnSoft)
                    Button(
                        onClick = { voice.stop() },
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp),
                    ) { Text("پایان") }
                }
                is VoicePhase.Recorded -> {
                    if (phase.autoStopped) Line("زمان ضبط تمام شد و ضبط خودکار متوقف شد.", p.ink, p.warnSoft)
                    Line(Fa.vqRecorded(VoiceClock.text(phase.durationMs)), p.ink2, null)
                    DraftButtons(state.playing, false, voice)
                }
                is VoicePhase.Uploading -> {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                    Line(Fa.vqSending(phase.attempt), p.ink2, null)
                    state.note?.let { Line(it, p.ink, p.warnSoft) }
                }
                is VoicePhase.Failed -> {
                    Line(phase.message, p.ink, p.dangerSoft)
                    // Only a retryable upload failure keeps the draft buttons, in retry wording.
                    // Every other failure shows just the message.
                    if (phase.error == VoiceError.UploadFailed && phase.canRetry) DraftButtons(state.playing, true, voice)
                }
                is VoicePhase.Sent -> {
                    // Prefer the server's fresher copy of the question when it is already listed.
                    val onQueue = state.payload?.mine?.firstOrNull { it.id == phase.question.id } ?: phase.question
                    Line(VoiceStatus.receipt(onQueue), p.ink, p.okSoft)
                }
                VoicePhase.Idle -> Unit
            }
            // The gate line appears only when no draft is open: not requesting, recording,
            // recorded, uploading, or failed in a retryable way. This keeps a second ask from
            // starting over an unsent draft.
            if (phase !is VoicePhase.Recording && phase !is VoicePhase.Recorded && phase !is VoicePhase.Uploading &&
                phase !is VoicePhase.Requesting && !(phase is VoicePhase.Failed && phase.canRetry)
            ) {
                when (gate) {
                    is VoiceGate.Blocked -> Line(gate.message, p.ink2, null)
                    VoiceGate.MicLive -> Line("اول میکروفون صحنه را خاموش کنید.", p.ink2, null)
                    is VoiceGate.Queued -> if (phase !is VoicePhase.Sent || gate.question.id != phase.question.id) {
                        Line("پرسش صوتی شما در صف است… · " + VoiceStatus.label(gate.question.status), p.ink2, null)
                    }
                    VoiceGate.CanAsk -> OutlinedButton(
                        onClick = ask,
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp),
                    ) { Text("پرسش بیایند") }
                    VoiceGate.Hidden -> Unit
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun VoiceQueuePanel(
    voice: VoiceQuestionController,
    queue: VoiceQueueController,
    send: Boolean,
    listen: Boolean,
    answered: Boolean,
) {
    val p = cos
    val state by voice.state.collectAsState()
    val qs by queue.state.collectAsState()
    val payload = state.payload
    // The panel is hidden while voice is disabled, before the first payload arrives, or when the
    // queue gate rules it out for this user.
    if (state.disabled || payload == null || !VoiceQueueGate.INSTANCE.visible(payload, send, listen)) return
    val playout = payload.playout
    val activeId = playout?.activeId
    Column(
        Modifier
            .fillMaxWidth()
            .background(p.surface),
    ) {
        HorizontalDivider(color = p.line)
        // The height cap comes before verticalScroll, so long queues scroll inside a 360 dp
        // viewport. The padding comes after it, so the padding scrolls with the content.
        Column(
            Modifier
                .heightIn(max = 360.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "صف پرسش‌های صوتی",
                Modifier.semantics { heading() },
                color = p.ink,
                style = MaterialTheme.typography.labelLarge,
            )
            // With no public playout, the "another item is playing" notice is never shown, even if
            // activeId is set.
            if (!payload.playoutAvailable) Line("پخش عمومی روی این سرور راه‌اندازی نشده است؛ شنیدن خصوصی کار می‌کند.", p.ink2, null)
            else if (activeId != null) Line("یک پرسش صوتی دیگر در حال پخش عمومی است؛ اول آن را متوقف کنید.", p.ink2, null)
            qs.message?.let { Line(it, p.ink, if (qs.error) p.dangerSoft else p.okSoft) }
            if (payload.queue.isEmpty()) {
                Text("هنوز پرسش صوتی‌ای نرسیده است.", color = p.ink2, style = MaterialTheme.typography.bodyMedium)
            }
            payload.queue.forEach { item ->
                key(item.id) {
                    val active = activeId == item.id
                    // The failure notice applies only to the item the failed playout points at.
                    // Other items are unaffected.
                    val cut = playout?.status == "failed" && playout?.questionId == item.id
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(MaterialTheme.shapes.medium)
                            .background(p.surfaceHigh)
                            .padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            // A blank author name is shown as a dash so the row never starts
                            // empty.
                            val name = item.authorName
                            Text(
                                if (name.isBlank()) "—" else name,
                                color = p.ink,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelLarge,
                            )
                            // clock may return null; the time is then left out.
                            VoiceStatus.clock(item.createdAt)?.let {
                                Text(it, color = p.ink3, style = MaterialTheme.typography.labelSmall)
                            }
                            Text(
                                VoiceClock.text(item.durationMs),
                                Modifier.semantics {
                                    contentDescription = Fa.vqmDuration(VoiceClock.text(item.durationMs))
                                },
                                color = p.ink2,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            Text(
                                if (active) {
                                    if (playout?.status == "starting") "در حال شروع پخش عمومی…" else "در حال پخش برای همه"
                                } else {
                                    VoiceStatus.label(item.status)
                                },
                                color = if (active) p.danger else p.ink2,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            // The "played" tag is skipped for the active item and for answered
                            // items, whose status label already says enough.
                            if (!active && item.playedAt != null && item.status != "answered") {
                                Text("پخش شد", color = p.ink2, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                        if (cut) Line("پخش عمومی این پرسش قطع شد.", p.ink, p.warnSoft)
                        if (!item.hasAudio) Line("صدای این پرسش پس از پاسخ حذف شده است.", p.ink2, null)
                        val listening = qs.listening == item.id
                        val loading = qs.loading == item.id
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            if (item.hasAudio) {
                                OutlinedButton(
                                    onClick = { queue.toggleListen(item.id) },
                                    Modifier.heightIn(min = 48.dp),
                                ) { Text(if (!listening && !loading) "شنیدن خصوصی" else "بستن شنیدن خصوصی") }
                                // A bare id in busy keeps the stop button visible even before the
                                // playout reports this item active. Only the "stop:" key disables
                                // it, so a pending stop cannot be sent twice.
                                if (active || qs.busy.contains(item.id)) {
                                    Button(
                                        onClick = { queue.stopPublic(item.id) },
                                        Modifier.heightIn(min = 48.dp),
                                        enabled = !qs.busy.contains("stop:" + item.id),
                                    ) { Text("توقف پخش عمومی") }
                                } else {
                                    Button(
                                        onClick = { queue.playPublic(item.id) },
                                        Modifier.heightIn(min = 48.dp),
                                        enabled = payload.playoutAvailable && activeId == null,
                                    ) { Text("پخش برای همه") }
                                }
                                TextButton(
                                    onClick = { queue.markAnswered(item.id) },
                                    Modifier.heightIn(min = 48.dp),
                                    enabled = !qs.busy.contains("ans:" + item.id),
                                ) { Text("پاسخ داده شد") }
                            }
                            // Delete is offered even for items whose audio is gone, and is
                            // disabled while the bare id is busy.
                            TextButton(
                                onClick = { queue.askDelete(item.id) },
                                Modifier.heightIn(min = 48.dp),
                                enabled = !qs.busy.contains(item.id),
                            ) { Text("حذف", color = p.danger) }
                        }
                        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
                        if (loading || listening) {
                            // Shown only when the caller passes answered and private listening is
                            // loading or playing, since speaker output could reach the open
                            // microphone.
                            if (answered) {
                                Line(
                                    "میکروفون شما روشن است: با هدفون گوش دهید تا صدای بلندگو دوباره وارد میکروفون نشود.",
                                    p.ink,
                                    p.warnSoft,
                                )
                            }
                            Line(
                                if (loading) "در حال دریافت صدا…" else "فقط روی همین گوشی پخش می‌شود و وارد جلسه، پخش زنده یا ضبط نمی‌شود.",
                                p.ink2,
                                null,
                            )
                        }
                    }
                }
            }
        }
    }
    // The dialog is shown whenever a delete is pending. Tapping outside and Cancel both go through
    // cancelDelete.
    if (qs.confirmDelete != null) {
        AlertDialog(
            onDismissRequest = { queue.cancelDelete() },
            confirmButton = {
                TextButton(onClick = { queue.confirmDelete() }, Modifier.heightIn(min = 48.dp)) {
                    Text("حذف قطعی", color = p.danger)
                }
            },
            dismissButton = {
                TextButton(onClick = { queue.cancelDelete() }, Modifier.heightIn(min = 48.dp)) { Text("انصراف") }
            },
            title = { Text("حذف پرسش صوتی؟") },
            text = {
                Text(
                    "صدای پرسش برای همیشه حذف می‌شود و اگر در حال پخش عمومی باشد، پخش آن متوقف می‌شود.",
                    color = p.ink2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
        )
    }
}

/*
 * Private composable helpers, each of which passes one fixed escaped label string to Text. All
 * but the last are extensions on RowScope, so they can only be called where a RowScope receiver is in
 * scope.
 */
@Composable
private fun RowScope.cancelTextButton() {
    Text(text = "\u0627\u0646\u0635\u0631\u0627\u0641")
}

@Composable
private fun RowScope.stopRecordingButton() {
    Text(text = "\u067E\u0627\u06CC\u0627\u0646 \u0636\u0628\u0637")
}

@Composable
private fun RowScope.recordQuestionOutlinedButton() {
    Text(text = "\u0636\u0628\u0637 \u067E\u0631\u0633\u0634 \u0635\u0648\u062A\u06CC")
}

@Composable
private fun RowScope.answeredTextButton() {
    Text(text = "\u067E\u0627\u0633\u062E \u062F\u0627\u062F\u0647 \u0634\u062F")
}

@Composable
private fun RowScope.publicPlayButton() {
    Text(text = "\u067E\u062E\u0634 \u0639\u0645\u0648\u0645\u06CC")
}

@Composable
private fun RowScope.stopPublicPlayButton() {
    Text(text = "\u062A\u0648\u0642\u0641 \u067E\u062E\u0634 \u0639\u0645\u0648\u0645\u06CC")
}

/**
 * Passes the same escaped string as cancelTextButton, but as a separate copy, so editing one label
 * leaves the other unchanged.
 */
@Composable
private fun RowScope.cancelTextButtonAlt() {
    Text(text = "\u0627\u0646\u0635\u0631\u0627\u0641")
}

/**
 * Unlike the helpers above, this one has no RowScope receiver and also passes a style read from
 * MaterialTheme.typography at the point where it is composed.
 */
@Composable
private fun confirmDeleteVoiceQuestion() {
    Text(
        text = "\u0627\u06CC\u0646 \u067E\u0631\u0633\u0634 \u0635\u0648\u062A\u06CC \u062D\u0630\u0641 \u0634\u0648\u062F\u061F",
        style = MaterialTheme.typography.titleMedium
    )
}
