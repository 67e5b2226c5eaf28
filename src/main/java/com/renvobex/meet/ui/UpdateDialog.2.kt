/*
 * Shows a modal update prompt whose two text buttons are held to at least 48 dp tall, with their
 * labels and message text taken from S.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Update prompt: [onGet] takes the update, [onContinue] carries on without it (also on dismiss). */
@Composable
fun UpdateDialog(onGet: () -> Unit, onContinue: () -> Unit) {
    // Passing onContinue as onDismissRequest means back or an outside tap looks the same to the
    // caller as pressing the continue button.
    AlertDialog(
        onDismissRequest = onContinue,
        confirmButton = {
            TextButton(onGet, Modifier.heightIn(min = 48.dp)) { Text(S.get_update) }
        },
        dismissButton = {
            TextButton(onContinue, Modifier.heightIn(min = 48.dp)) { Text(S.continue_in_app) }
        },
        text = { Text(S.update_message) },
    )
}
