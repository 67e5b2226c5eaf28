package com.renvobex.meet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Tapping outside or pressing back also calls onDecline, so a decline may arrive without the
 * button being pressed.
 */
@Composable
internal fun MicRequestDialog(onTurnOn: () -> Unit, onDecline: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDecline,
        confirmButton = { TextButton(onClick = onTurnOn) { Text("روشن کن") } },
        dismissButton = { TextButton(onClick = onDecline) { Text("نه", color = cos.ink2) } },
        icon = { Icon(Icons.INSTANCE.mic, contentDescription = null, tint = cos.goldInk) },
    )
}

@Composable
internal fun AskFloorDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("درخواست مدیر جلسه", style = MaterialTheme.typography.titleMedium) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("ارسال") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
    )
}

@Composable
internal fun ChatDialog(chat: CosChatSnapshot, onSend: (String, String) -> Unit, onClose: () -> Unit) {
    // Nothing in this dialog reassigns to, so every send goes to this recipient.
    var to by remember { mutableStateOf("broadcast") }
    var text by remember { mutableStateOf("") }
    // The dialog starts as a read receipt; the reply action switches it to compose mode.
    var replying by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            if (replying) {
                // Sending is blocked while banned or when the text is blank. After a send the
                // field clears but the dialog stays in reply mode, so more replies can follow.
                TextButton(enabled = !chat.banned && text.isNotBlank(), onClick = { onSend(to, text); text = "" }) { Text("ارسال") }
            } else {
                TextButton(onClick = onClose) { Text("خواندم") }
            }
        },
        dismissButton = {
            if (replying) {
                // Cancel only leaves reply mode. The draft is not cleared, so it reappears if
                // reply is pressed again.
                TextButton(onClick = { replying = false }) { Text("انصراف") }
            } else {
                TextButton(onClick = { replying = true }) { Text("پاسخ") }
            }
        },
        icon = { Icon(Icons.INSTANCE.forum, contentDescription = null, tint = cos.goldInk) },
        title = {
            IconButton(onClick = onClose) { Icon(Icons.INSTANCE.close, contentDescription = "بستن") }
        },
        text = {
            Column(
                Modifier.fillMaxWidth().heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Only the newest 30 messages are shown; with 31, the oldest is dropped. The
                // column scrolls once its content passes 420dp.
                chat.messages.takeLast(30).forEach { Text("${it.name}: ${it.text}") }
                if (replying) OutlinedTextField(value = text, onValueChange = { text = it })
            }
        },
    )
}
