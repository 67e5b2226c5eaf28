/*
 * Supplies button contents for the scene view, each one meant for a button's RowScope content
 * slot. The outlined-button contents share one layout: an 18dp decorative icon, then a single-line
 * labelLarge Persian label padded 6dp from it. The functions keep no state and read only the
 * current MaterialTheme typography.
 */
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
internal fun RowScope.volumeUpOutlinedButton() {
    Icon(
        Icons.INSTANCE.volumeUp,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    // maxLines = 1 keeps the button one line high, so a label wider than the available space is
    // cut instead of wrapped onto a second line.
    Text(
        "بازگشت به صدا",
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        modifier = Modifier.padding(start = 6.dp),
    )
}

@Composable
internal fun RowScope.stopVideoOutlinedButton() {
    Icon(
        Icons.INSTANCE.videocamOff,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Text(
        "توقف تصویر",
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        modifier = Modifier.padding(start = 6.dp),
    )
}

/**
 * This icon has no text label beside it, so unlike the button icons it carries a content
 * description for accessibility and is drawn at 20dp.
 */
@Composable
internal fun fullscreenIconLabel() {
    Icon(
        Icons.INSTANCE.fullscreen,
        contentDescription = "نمایش تمام‌صفحه",
        modifier = Modifier.size(20.dp),
    )
}

@Composable
internal fun RowScope.cutDisplayTextButton() {
    Text("قطع نمایش", style = MaterialTheme.typography.labelLarge, maxLines = 1)
}

@Composable
internal fun RowScope.dismissTextButton() {
    Text("انصراف")
}

@Composable
internal fun RowScope.showLiveVideoOutlinedButton() {
    Icon(
        Icons.INSTANCE.videocam,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Text(
        "نمایش تصویر زنده",
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        modifier = Modifier.padding(start = 6.dp),
    )
}
