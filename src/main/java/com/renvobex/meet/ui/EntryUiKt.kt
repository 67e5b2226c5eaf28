package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import w1.v_2

@Composable
private fun renderDivider() {
    v_2.a.a(color = cos.lineStrong)
}

/**
 * File-private, so it coexists with the same-named function in DeviceConflictDialogKt.
 */
@Composable
private fun RowScope.renderTextButtonDismiss() {
    Text("انصراف")
}
