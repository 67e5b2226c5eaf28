/*
 * Shows a prompt that cannot be dismissed from outside, offering either to update or to continue
 * with the current version. The choice reaches the caller only through onUpdate or onContinue, and
 * the caller must stop showing the dialog. The body text scrolls, so a long message still fits
 * inside the dialog.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun UpdateDialog(onUpdate: () -> Unit, onContinue: () -> Unit) {
    AlertDialog(
        // Not dismissible by tapping outside or back; the user picks one of the buttons.
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onUpdate) {
                Text("دریافت نسخه جدید")
            }
        },
        dismissButton = {
            TextButton(onClick = onContinue) {
                // Styled with cos.ink2, the same colour the mic dialog uses for its decline
                // button.
                Text("ادامه با نسخه فعلی", color = cos.ink2)
            }
        },
        text = {
            Text(
                "نسخه جدید شهر خورشید منتشر شده است.\n\n" +
                    "نسخه\u200Cهای قدیمی ممکن است هنگام اتصال به جلسه، فعال\u200Cکردن میکروفون یا صحبت\u200Cکردن با مشکلاتی مواجه شوند.\n\n" +
                    "پیشنهاد می\u200Cکنیم برای دریافت بهترین عملکرد، برنامه را به آخرین نسخه به\u200Cروزرسانی کنید.",
                modifier = Modifier.verticalScroll(rememberScrollState()),
                color = cos.ink,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
    )
}
