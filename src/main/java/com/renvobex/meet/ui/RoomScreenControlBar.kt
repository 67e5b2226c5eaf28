/*
 * Draws two parts of a meeting room screen in Compose: a warning banner for stopped playback with
 * a button to resume, and the room's control bar. ControlBar turns the UiState and the caller's
 * flags into one shared block of buttons, then places that block in either a narrow side column or
 * a bottom row. Buttons show or hide depending on the state, except "more" and "leave", which
 * always appear. Every tap goes to a caller callback, and no state is kept here.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.room.speakRequestBlocked
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.StageLines
import com.renvobex.meet.session.UiState

// Warning row shown while playback is stopped; the button calls [onReturn].
@Composable
internal fun BroadcastPaused(onReturn: () -> Unit) {
    // Colors come from cos: warnSoft fills the banner and ink colors its text.
    val c = cos
    // Modifier order matters: the outer padding comes before clip and background, so the tinted
    // rounded area is inset from the screen edges. The inner start padding keeps the text off the
    // rounded edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(c.warnSoft)
            .padding(start = 12.dp)
            .heightIn(min = 48.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text only the width the button leaves, so long text is cut to two
        // lines with an ellipsis instead of pushing the button out of view.
        Text(
            "پخش متوقف شد؛ هدفون جدا شد یا برنامه‌ی دیگری صدا را گرفت.",
            modifier = Modifier.weight(1f),
            color = c.ink,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
        TextButton(onClick = onReturn, modifier = Modifier.heightIn(min = 48.dp)) {
            Text("بازگشت به پخش")
        }
    }
}

// Room controls: a vertical side rail when [asRail], otherwise a bottom bar.
@Composable
internal fun ControlBar(
    state: UiState,
    asRail: Boolean,
    micConnecting: Boolean,
    onMic: () -> Unit,
    onCamera: () -> Unit,
    onHand: () -> Unit,
    canReact: Boolean,
    reactionsOpen: Boolean,
    onReact: () -> Unit,
    onMore: () -> Unit,
    onLeave: () -> Unit,
) {
    val c = cos
    // Built once as a lambda so both layouts show the same buttons in the same order. The parent
    // Column or Row that calls it decides the spacing.
    val items = @Composable {
        // A non-null hint shows the mic button even when canMic is false, and the hint is passed
        // to the normal mic item.
        val micHint = StageLines.micPendingHint(
            state.onStage,
            state.canMic,
            state.transport,
            state.phase != Phase.Live,
        )
        if (state.canMic || micHint != null) {
            // The connecting look appears only while the mic is off and either busy or connecting.
            // If the mic is already on, the normal toggle shows. Both cases call the same onMic.
            if (!state.micOn && (state.micBusy || micConnecting)) {
                BarItem(
                    Icons.INSTANCE.micOff,
                    "در حال روشن‌کردن میکروفون؛ برای لغو بزنید",
                    "در حال اتصال",
                    BarTone.Active,
                    onMic,
                )
            } else {
                BarItem(
                    if (state.micOn) Icons.INSTANCE.mic else Icons.INSTANCE.micOff,
                    if (state.micOn) "خاموش کردن میکروفون" else "روشن کردن میکروفون",
                    "میکروفون",
                    if (state.micOn) BarTone.On else BarTone.Off,
                    onMic,
                    micHint,
                )
            }
        }
        if (state.canCamera) {
            // An active camera uses the Filled tone, while an active mic uses On.
            BarItem(
                if (state.camOn) Icons.INSTANCE.videocam else Icons.INSTANCE.videocamOff,
                if (state.camOn) "خاموش کردن دوربین" else "روشن کردن دوربین",
                "دوربین",
                if (state.camOn) BarTone.Filled else BarTone.Off,
                onCamera,
            )
        }
        // Speak requests are only offered to people who are not on stage.
        if (!state.onStage) {
            // Example: a status of "pending" with requests closed still shows the button so the
            // request can be withdrawn, and blocked stays false.
            if (state.request?.status == "pending" || state.room.speakerRequestsOpen) {
                val pending = state.request?.status == "pending"
                // A pending request can always be cancelled; new requests may be blocked by the host.
                val blocked = !pending && speakRequestBlocked(state.restrictions)
                BarItem(
                    Icons.INSTANCE.hand,
                    if (pending) "لغو درخواست سخنرانی" else "درخواست سخنرانی",
                    if (pending) "در انتظار" else "درخواست",
                    if (pending) BarTone.Active else BarTone.Off,
                    onHand,
                    if (blocked) "مدیر جلسه درخواست صحبت شما را در این جلسه محدود کرده است." else null,
                )
            }
        }
        if (canReact) {
            BarItem(
                Icons.INSTANCE.emoji,
                "واکنش نشان دهید",
                "واکنش",
                if (reactionsOpen) BarTone.Active else BarTone.Off,
                onReact,
            )
        }
        // These two items are always shown and always come last.
        BarItem(Icons.INSTANCE.moreVert, "گزینه‌های بیشتر", "بیشتر", BarTone.Plain, onMore)
        BarItem(Icons.INSTANCE.leave, "خروج از جلسه", "خروج", BarTone.Danger, onLeave)
    }
    // Rail layout: a 76dp column spaced evenly over the full height, with a divider on its
    // trailing side. The return skips the bottom bar.
    if (asRail) {
        Row(modifier = Modifier.fillMaxHeight().background(c.surface)) {
            Column(
                modifier = Modifier.fillMaxHeight().width(76.dp).padding(vertical = 4.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                items()
            }
            VerticalDivider(color = c.line)
        }
        return
    }
    Column(modifier = Modifier.fillMaxWidth().background(c.surface)) {
        HorizontalDivider(color = c.line)
        // navigationBarsPadding is applied before height, so the bar stays 64dp tall and sits
        // above the system navigation inset. The whole row is 64dp plus that inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(64.dp)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            items()
        }
    }
}
