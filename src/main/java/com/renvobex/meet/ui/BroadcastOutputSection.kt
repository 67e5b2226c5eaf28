/*
 * Lets a user pick the broadcast output's quality and choose what it shows: the scene or one of
 * the output's images. Every server change goes through panels.setOutput, and each of those
 * buttons is disabled while busy is true. Picking an image takes two steps. The preview button
 * only sets the local looked id. The thumbnail and put-on-air button then appear under that row,
 * and the second button sends the change and clears looked. When the output has no images and none
 * is set, a button opens the API's base address in the browser.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import com.renvobex.meet.net.BroadcastOutput
import com.renvobex.meet.room.BroadcastOutputPlan
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.RoomSession

/**
 * What the broadcast shows, the scene or one of the output's images, and its quality. An image is
 * looked at first («نمایش»), then put on the broadcast; «توقف» takes it off, back to the scene.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun OutputSection(session: RoomSession, panels: RoomPanels, out: BroadcastOutput, busy: Boolean) {
    // Local preview choice only; it never reaches the server, and it stays null until a preview
    // button is pressed.
    var looked by remember { mutableStateOf<String?>(null) }
    // The on-air id counts only in image mode. With mode "scene" and an image still set, shown is
    // null, so every row offers a preview.
    val shown = out.image?.id?.takeIf { out.mode == "image" }
    val uri = LocalUriHandler.current
    Column(Modifier.fillMaxWidth()) {
        Note("کیفیت خروجی: " + Fa.outQualityName(out.quality))
        FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (q in BroadcastOutputPlan.qualities) {
                FilterChip(
                    selected = q == out.quality,
                    enabled = !busy,
                    onClick = { panels.setOutput(null, null, q) },
                    label = { Text(Fa.outQualityName(q)) },
                )
            }
        }
        // Both conditions must hold. An image that is set but missing from the list still hides
        // this note.
        if (out.images.isEmpty() && out.image == null) {
            Note(Fa.outputNoImage)
            TextButton(onClick = { uri.openUri(session.api.http.base.toString()) }, Modifier.padding(horizontal = 8.dp)) {
                renderOpenConsoleButton()
            }
        }
        for (image in out.images) {
            Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(image.title, Modifier.weight(1f), color = cos.ink, style = MaterialTheme.typography.bodyLarge)
                // The on-air row gets the stop button, which switches mode to "scene" with no
                // image id.
                if (image.id == shown) {
                    TextButton(enabled = !busy, onClick = { panels.setOutput("scene", null, null) }) { renderStopButton() }
                } else {
                    // Not tied to busy, because it changes only local state.
                    TextButton(onClick = { looked = image.id }) { renderShowButton() }
                }
            }
            // Once the previewed image goes on air, shown equals its id and the preview block
            // disappears.
            if (looked == image.id && image.id != shown) {
                RemotePicture(session, image.thumbUrl, Modifier.fillMaxWidth().height(120.dp), image.title)
                TextButton(
                    enabled = !busy,
                    onClick = { panels.setOutput("image", image.id, null); looked = null },
                    modifier = Modifier.padding(horizontal = 8.dp),
                ) { renderShowImageButton() }
            }
        }
    }
}
