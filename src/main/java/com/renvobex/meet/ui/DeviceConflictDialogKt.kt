/*
 * Shows a two-button alert for an account that is already in a room on another device, leaving
 * both outcomes to the caller's callbacks. The heading text depends on conflict.client, while the
 * body always shows the room title and a fixed warning.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.net.DeviceConflict

/**
 * The account is already in room [title] on another device: [onContinue] joins here instead (the
 * other device leaves), [onDismiss] gives up.
 */
@Composable
fun DeviceConflictDialog(conflict: DeviceConflict, title: String, onContinue: () -> Unit, onDismiss: () -> Unit) {
    // onDismissRequest uses onDismiss as well, so tapping outside or pressing back acts like the
    // cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onContinue, modifier = Modifier.heightIn(min = 48.dp)) { renderTextButtonContinue() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.heightIn(min = 48.dp)) { renderTextButtonDismiss() }
        },
        title = { Text(Fa.deviceConflictTitle(conflict.client), style = MaterialTheme.typography.titleMedium) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The room title is clipped to one line with an ellipsis, so a long name cannot
                // push the warning out of view.
                Text(
                    title,
                    color = cos.ink,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelLarge,
                )
                // This warning is the same for every conflict, whatever conflict.client is.
                Text(
                    "اگر در این دستگاه ادامه دهید، حضور دستگاه دیگر در این جلسه پایان می‌یابد.",
                    color = cos.ink2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

/**
 * A TextButton's content lambda has a RowScope receiver, which both label helpers extend.
 */
@Composable
private fun RowScope.renderTextButtonContinue() {
    Text("ادامه در این دستگاه")
}

@Composable
private fun RowScope.renderTextButtonDismiss() {
    Text("انصراف")
}
