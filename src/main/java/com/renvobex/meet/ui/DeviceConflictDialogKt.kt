package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.renderTextButtonContinue() {
    Text("ادامه در این دستگاه")
}

/**
 * Private, so the same-named function in EntryUiKt does not clash.
 */
@Composable
private fun RowScope.renderTextButtonDismiss() {
    Text("انصراف")
}
