/*
 * Three stateless composables for the room screen: a dialog summarizing the room from a UiState
 * and a participant count, a low-bandwidth banner offering a switch to audio only, and a general
 * notice strip. Each reads its colors from cos and reports taps only through the lambdas it
 * receives, so the caller decides when each one is shown or removed.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.session.UiState

@Composable
internal fun InfoDialog(state: UiState, participants: Int, onDismiss: () -> Unit) {
    // The palette is read once per composition and shared by the title, description, rows and
    // dividers below.
    val palette = cos
    // Label/value pairs shown as rows in the dialog body
    val rows = listOf(
        "نقش شما" to roleText(state),
        "حاضران" to Fa.peopleCount(participants),
        "شنوندگان" to Fa.n(state.presence.listeners),
        "نوع جلسه" to if (state.room.cameraEnabled) "تصویری" else "فقط صوتی",
        "درخواست سخنرانی" to if (state.room.speakerRequestsOpen) "باز" else "بسته",
        "وضعیت ضبط" to if (state.room.recording) "در حال ضبط" else "ضبط نمی\u200cشود",
        "ورود" to if (state.room.accessPin) "با رمز" else "آزاد",
    )
    // Tapping outside, pressing back and the single confirm button all call the same onDismiss,
    // and no separate dismiss button is given.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("بستن")
            }
        },
        title = {
            Text(
                text = state.room.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column {
                // A blank description, meaning empty or whitespace only, skips both the text and
                // the Gap after it, so the rows then start directly under the title.
                if (state.room.description.isNotBlank()) {
                    Text(
                        text = state.room.description,
                        color = palette.ink2,
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Gap(8)
                }
                // Rows appear in the order of the list above. Because the label takes weight 1f,
                // the value keeps its natural width and is pushed to the row's far end.
                for ((label, value) in rows) {
                    Row(
                        modifier = Modifier.fillMaxWidth().heightIn(min = 32.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = label,
                            modifier = Modifier.weight(1f),
                            color = palette.ink2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Text(
                            text = value,
                            color = palette.ink,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // A divider follows every row, including the last, so the list ends with a
                    // line.
                    HorizontalDivider(color = palette.line)
                }
            }
        },
    )
}

@Composable
internal fun LowDataHint(onAudioOnly: () -> Unit, onDismiss: () -> Unit) {
    val palette = cos
    // Modifier order sets the layout: the first padding is applied before clip and background, so
    // it forms an outer margin, while the start padding after background insets the text inside
    // the tinted shape.
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(palette.warnSoft)
            .padding(start = 12.dp)
            .heightIn(min = 48.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "اینترنت ضعیف است؛ برای مصرف کمتر، فقط صدا را روشن کنید.",
            modifier = Modifier.weight(1f),
            color = palette.ink,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Each button keeps a minimum height of 48.dp, so it stays a comfortable touch target even
        // when the message wraps to two lines.
        TextButton(onClick = onAudioOnly, modifier = Modifier.heightIn(min = 48.dp)) {
            Text("فقط صدا")
        }
        TextButton(onClick = onDismiss, modifier = Modifier.heightIn(min = 48.dp)) {
            Text("بستن")
        }
    }
}

@Composable
internal fun NoticeRow(text: String, onDismiss: () -> Unit) {
    val palette = cos
    // This uses the same margin, clip and inset layout as LowDataHint, but on surfaceHigh with a
    // 40.dp minimum height.
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(palette.surfaceHigh)
            .padding(start = 12.dp)
            .heightIn(min = 40.dp)
            // Announce the notice to accessibility services when it changes
            .semantics { liveRegion = LiveRegionMode.Polite },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unlike the hint text, this has no maxLines, so a long notice wraps in full and makes the
        // row taller.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = palette.ink,
            style = MaterialTheme.typography.bodyMedium,
        )
        TextButton(onClick = onDismiss) {
            Text("بستن")
        }
    }
}
