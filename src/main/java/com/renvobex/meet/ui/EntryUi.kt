/*
 * Presents the ways of entering a room as a modal bottom sheet, built from a title, a prompt, two
 * entry buttons, a divider and a cancel button. EntrySheet hosts the sheet, EntryChoices builds
 * the two buttons and picks their captions from the caller's SignedAs, and EntryButton draws each
 * one. A tap is passed straight to onPick as EntryPath.Listener or EntryPath.Host. Dismissal, by
 * drag or by the cancel button, goes only to onDismiss, so closing the sheet after a pick is left
 * to the caller.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.net.RoomListItem
import com.renvobex.meet.room.EntryPath
import com.renvobex.meet.room.SignedAs

/**
 * Both branches share one modifier, padding and content lambda, so the filled and outlined buttons
 * differ only in their container style and are always at least 64dp tall.
 */
@Composable
private fun EntryButton(
    title: String,
    caption: String,
    icon: ImageVector,
    enabled: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp)
    val padding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
    // The column's weight(1f) lets the text take the row width left after the 22dp icon, and the
    // caption is drawn at 80% of the inherited content colour, clipped to two lines with an
    // ellipsis.
    val content: @Composable RowScope.() -> Unit = {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(22.dp))
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
            Text(text = title, style = MaterialTheme.typography.titleSmall)
            Text(
                text = caption,
                color = LocalContentColor.current.copy(alpha = 0.8f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
    // `enabled` picks the filled style; `selected` is whether the button can be tapped.
    if (enabled) {
        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = selected,
            shape = MaterialTheme.shapes.medium,
            contentPadding = padding,
            content = content,
        )
    } else {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            enabled = selected,
            shape = MaterialTheme.shapes.medium,
            contentPadding = padding,
            content = content,
        )
    }
}

/**
 * The listener button is always filled and the host button always outlined. This function's
 * `enabled` flag goes into each button's `selected`, so passing false greys out both buttons
 * without changing their styles.
 */
@Composable
fun EntryChoices(who: SignedAs, enabled: Boolean, onPick: (EntryPath) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only SignedAs.Nobody gets the first caption; every other SignedAs value gets the second.
        val listenerCaption = if (who == SignedAs.Nobody)
            "سریع، فقط با یک نام نمایشی" else "ورود سریع به جلسه"
        EntryButton(
            title = "ورود به‌عنوان شنونده",
            caption = listenerCaption,
            icon = Icons.INSTANCE.volumeUp,
            enabled = true,
            selected = enabled,
            onClick = { onPick(EntryPath.Listener) },
        )
        // The test here is for Account rather than Nobody, so Nobody and any other non-Account
        // value share the second caption.
        val hostCaption = if (who == SignedAs.Account)
            "با حساب فعلی؛ دسترسی را خود جلسه تعیین می‌کند"
        else
            "با حساب کاربری؛ دسترسی را خود جلسه تعیین می‌کند"
        EntryButton(
            title = "ورود به‌عنوان میزبان یا مدیر",
            caption = hostCaption,
            icon = Icons.INSTANCE.mic,
            enabled = false,
            selected = enabled,
            onClick = { onPick(EntryPath.Host) },
        )
    }
}

/**
 * skipPartiallyExpanded = true makes the sheet open straight to full height instead of stopping at
 * a half-open state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntrySheet(room: RoomListItem, who: SignedAs, onDismiss: () -> Unit, onPick: (EntryPath) -> Unit) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The heading semantics let accessibility services treat the room title as the sheet's
            // heading; long titles are cut at two lines.
            Text(
                text = room.title,
                modifier = Modifier.semantics { heading() },
                color = cos.ink,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "چگونه وارد می‌شوید؟",
                color = cos.ink2,
                style = MaterialTheme.typography.bodyMedium,
            )
            Gap(8)
            // Hard-coding enabled = true means both entry buttons are always tappable inside this
            // sheet.
            EntryChoices(who = who, enabled = true, onPick = onPick)
            renderDivider()
            // The 48dp minimum height keeps the cancel button's touch target at least that tall
            // even though its label is a single short line.
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) { renderTextButtonDismiss() }
        }
    }
}

@Composable
private fun renderDivider() {
    HorizontalDivider(color = cos.lineStrong)
}

/**
 * Private to this file, so it coexists with the same-named function in DeviceConflictDialogKt.kt.
 */
@Composable
private fun RowScope.renderTextButtonDismiss() {
    Text("انصراف")
}
