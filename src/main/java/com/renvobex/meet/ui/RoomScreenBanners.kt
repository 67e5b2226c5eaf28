/*
 * Draws the room screen's non-blocking status strips and one bottom-bar control. Banners reads a
 * UiState snapshot plus recovery and upload flags, then stacks strips top to bottom in a fixed
 * order: connection or stream status, upload progress, the prepare line, the paused broadcast, the
 * notice, read receipts and the low-data hint. User actions inside the strips go back to
 * RoomSession as callbacks, such as resuming, dismissing or switching to audio-only. BarItem turns
 * a BarTone into container, icon, border and label colours, and uses semantics and dimming to show
 * when an item is unavailable.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.session.AudioOnly
import com.renvobex.meet.session.HlsState
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.PrepareLines
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.UploadPhase
import com.renvobex.meet.session.UploadState

/** Non-blocking status strips: connection and stream state, a held upload, the prepare line,
 * a paused broadcast, a standing notice and the low-data hint. The stage stays on screen throughout. */

@Composable
internal fun Banners(
    state: UiState,
    session: RoomSession,
    recovering: Boolean,
    upload: UploadState?
) {
    // Changes here are announced politely by accessibility services.
    Column(Modifier.semantics { liveRegion = LiveRegionMode.Polite }) {
        /** Connection / stream status. */
        run {
            // The branches are checked in order and only the first match is shown. For example,
            // phase Reconnecting with hls Error shows the reconnect line, not the HLS error line.
            // The three HLS branches apply only when transport is exactly "hls".
            val s: String? =
                if (state.phase == Phase.Reconnecting || state.phase == Phase.Connecting) {
                    "اتصال دوباره…"
                } else if (recovering) {
                    "در حال بازیابی اتصال…"
                } else if (state.transport == "hls" && (state.hls == HlsState.Error || state.hls == HlsState.Failed)) {
                    "پخش قطع شده است؛ در حال تلاش دوباره…"
                } else if (state.transport == "hls" && state.hls == HlsState.Buffering) {
                    "در حال دریافت پخش…"
                } else if (state.transport == "hls" && state.hls == HlsState.Interrupted) {
                    "پخش موقتاً قطع شد؛ پس از پایان تماس یا صدای دیگر خودکار ادامه می\u200cیابد."
                } else {
                    // A null line means no strip at all, so the progress bar below is also left
                    // out.
                    null
                }

            if (s != null) {
                // This bar has no progress value, so it is indeterminate and only signals ongoing
                // work.
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = cos.ink2,
                    trackColor = cos.line
                )
                Text(
                    s,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = cos.ink2,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }

        /** A held upload, shown while it is active or just confirmed. */
        run {
            // A null upload shows nothing. A Confirmed upload still shows after active turns
            // false, so the strip stays up briefly once the upload finishes.
            if (upload != null && (upload.active || upload.phase === UploadPhase.Confirmed)) {
                val percent = upload.percent
                // A determinate bar only while the upload is in flight with a known percentage;
                // otherwise an indeterminate bar and a verbal line.
                if (percent != null
                    && upload.phase === UploadPhase.Uploading
                    && !upload.awaitingServer
                ) {
                    // Percent is taken as a 0–100 scale, so 45 fills 0.45 of the bar.
                    LinearProgressIndicator(
                        progress = { percent / 100f },
                        modifier = Modifier.fillMaxWidth().height(2.dp),
                        color = cos.gold,
                        trackColor = cos.line
                    )
                    Text(
                        "${Fa.uploadSending} · ${Fa.percent(percent)}",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                        color = cos.ink2,
                        style = MaterialTheme.typography.labelMedium
                    )
                } else {
                    // This branch covers a null percent, an upload waiting on the server, and any
                    // phase other than Uploading, including Confirmed. These cases get the same
                    // wording without a number.
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth().height(2.dp),
                        color = cos.ink2,
                        trackColor = cos.line
                    )
                    Text(
                        Fa.uploadSending,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                        color = cos.ink2,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }

        // The HLS transport prepares before it can carry speech; the line shows until the
        // broadcaster is on stage.
        run {
            // Once onStage is true, the prepare line disappears even if a prepare state is still
            // set.
            if (state.transport == "hls" && !state.onStage) {
                // A null line from PrepareLines means this prepare state has no text, and nothing
                // is drawn.
                val s2 = PrepareLines.INSTANCE.line(state.prepare)
                if (s2 != null) {
                    Text(
                        s2,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = cos.ink2,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }

        /** The HLS stream is paused; the row offers to resume it. */
        run {
            if (state.transport == "hls" && state.hls === HlsState.Paused) {
                // The bound method reference calls resumeBroadcast on this same session when the
                // row's action is used.
                BroadcastPaused(session::resumeBroadcast)
            }
        }

        /** A standing notice, dismissed by clearing it. */
        run {
            val notice = state.notice
            if (notice != null) {
                // Dismissing passes null to session.notice, which is expected to clear
                // state.notice so the row goes away on the next state.
                NoticeRow(
                    notice,
                    { session.notice(null) }
                )
            }
        }

        /** Receipts of the notes this person sent that were read; each is dismissed on its own. */
        state.receipts.forEach { r -> NoticeRow(Fa.noteReceipt(r.toName)) { session.dismissReceipt(r.id) } }

        /** The low-data hint: offers audio-only while another participant's camera is on. */
        run {
            // Local people are excluded, so only other participants with their camera on count
            // toward the hint.
            val anyOtherVideo = state.people.any { !it.local && it.cameraOn }
            // The transport is reduced to a webrtc yes/no flag, so the hint depends on this
            // boolean, not the transport name. Whether to show it rests entirely on
            // AudioOnly.suggest's result.
            if (AudioOnly.suggest(
                    state.networkWeak,
                    state.transport == "webrtc",
                    state.audioOnly,
                    state.lowDataHintDismissed,
                    anyOtherVideo
                )
            ) {
                // The first callback switches the session to audio-only and the second dismisses
                // the hint. Either one is expected to change state so that suggest returns false
                // afterwards.
                LowDataHint(
                    {
                        session.setAudioOnly(true)
                    },
                    session::dismissLowDataHint
                )
            }
        }
    }
}

/**
 * Draws one labelled bar button: a tinted icon pill above a single-line label. The whole column is
 * the click target and carries the accessibility description.
 */
@Composable
internal fun BarItem(
    icon: ImageVector,
    description: String,
    label: String,
    tone: BarTone,
    onClick: () -> Unit,
    disabledReason: String? = null
) {
    val palette = cos
    val shape = RoundedCornerShape(16.dp)
    // Tone picks a pair of background fill and icon tint. Off, Danger and any other tone keep a
    // transparent fill, so only On, Filled and Active show a coloured pill.
    val (containerColor, contentColor) =
        when (tone) {
            BarTone.On -> palette.okSoft to palette.ok
            BarTone.Filled -> palette.surfaceHighest to palette.ink
            BarTone.Active -> palette.warnSoft to palette.warn
            BarTone.Off -> Color.Transparent to palette.ink2
            BarTone.Danger -> Color.Transparent to palette.danger
            else -> Color.Transparent to palette.ink2
        }
    // Only Off and Danger get a visible outline, at reduced alpha, so they stay visible without a
    // fill. Every other tone draws a transparent border.
    val borderColor: Color =
        when (tone) {
            BarTone.Off -> palette.lineStrong.copy(alpha = 0.6f)
            BarTone.Danger -> palette.danger.copy(alpha = 0.55f)
            else -> Color.Transparent
        }
    Column(
        modifier = Modifier
            .widthIn(min = 60.dp)
            .height(56.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .semantics {
                contentDescription = description
                // A reason for being unavailable is also announced as the state description next
                // to the content description.
                if (disabledReason != null) {
                    stateDescription = disabledReason
                }
            }
            // An item with a reason to be unavailable is drawn dimmed.
            .alpha(if (disabledReason != null) 0.45f else 1.0f)
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 52×32 pill keeps icons aligned across items, whatever their label length.
        Box(
            modifier = Modifier
                .size(52.dp, 32.dp)
                .clip(shape)
                .background(containerColor)
                .border(1.dp, borderColor, shape),
            contentAlignment = Alignment.Center
        ) {
            // The icon has a null description because the enclosing column's semantics already
            // describe the item.
            Icon(icon, null, modifier = Modifier.size(22.dp), tint = contentColor)
        }
        Spacer(Modifier.height(3.dp))
        // The item's own semantics already describe it.
        Text(
            label,
            modifier = Modifier.clearAndSetSemantics { },
            color = if (tone == BarTone.Danger) {
                // Danger labels use the danger colour. On, Active and Filled labels match their
                // icon tint, and every other tone falls back to palette.ink2.
                palette.danger
            } else if (tone != BarTone.On &&
                tone != BarTone.Active &&
                tone != BarTone.Filled
            ) palette.ink2 else contentColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
