package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp


@Composable
internal fun sessionPasswordPrompt() {
    // Only the two prompts, leaveWarningText and startRecordingButton set a style. The other
    // labels take the ambient one.
    Text("رمز ورود به جلسه", style = MaterialTheme.typography.titleMedium)
}

@Composable
internal fun RowScope.continuePlayingButton() {
    Text("ادامه‌ی پخش", maxLines = 1)
}

@Composable
internal fun RowScope.abortButton() {
    // Same text and arguments as cancelButton. The two are separate calls, so a change to one does
    // not carry over to the other.
    Text("انصراف")
}

@Composable
internal fun RowScope.muteButton() {
    Text("خاموش")
}

@Composable
internal fun RowScope.backToSessionsButton() {
    Text("بازگشت به جلسات")
}

@Composable
internal fun leaveWarningText() {
    Text("شما روی صحنه هستید؛ با خروج، میکروفون شما قطع می‌شود.", style = MaterialTheme.typography.bodyMedium)
}

@Composable
internal fun leaveSessionPrompt() {
    Text("خروج از جلسه؟", style = MaterialTheme.typography.titleMedium)
}

@Composable
internal fun closeFullscreenIcon() {
    Icon(Icons.INSTANCE.close, contentDescription = "بستن نمایش تمام‌صفحه")
}

@Composable
internal fun RowScope.startRecordingButton() {
    Text("شروع ضبط", maxLines = 1, style = MaterialTheme.typography.labelLarge)
}

@Composable
internal fun RowScope.dismissButton() {
    Text("بستن")
}

@Composable
internal fun RowScope.rejoinButton() {
    // Same text and arguments as reenterButton. The two are separate calls and must be edited
    // separately.
    Text("ورود دوباره")
}

@Composable
internal fun RowScope.closeButton() {
    // Same text as dismissButton, but passes 1 instead of 0 as the tenth argument, as
    // continuePlayingButton, startRecordingButton and audioOnlyButton also do.
    Text("بستن", maxLines = 1)
}

@Composable
internal fun RowScope.confirmButton() {
    Text("تأیید")
}

@Composable
internal fun RowScope.audioOnlyButton() {
    Text("فقط صدا", maxLines = 1)
}

@Composable
internal fun placeholderContent() {
    // Emits no UI.
}

@Composable
internal fun RowScope.cancelButton() {
    Text("انصراف")
}

@Composable
internal fun RowScope.okButton() {
    Text("باشه")
}

@Composable
internal fun RowScope.reenterButton() {
    Text("ورود دوباره")
}

@Composable
internal fun lineDivider() {
    // Divider drawn in the theme's strong line color
    HorizontalDivider(color = cos.lineStrong)
}
