package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import t2.s_2

/**
 * Callable only with a RowScope receiver, such as inside a Row-based slot.
 */
@Composable
private fun RowScope.renderOutlinedButtonEnable() {
    Text("فعال‌سازی دوباره")
}

@Composable
private fun RowScope.renderOutlinedButtonActivate() {
    Text("انتخاب از گالری")
}

@Composable
private fun RowScope.renderOutlinedButtonRetry() {
    Text("روشن کردن پیش‌نمایش")
}

@Composable
private fun RowScope.renderTextButtonBack() {
    Text("بازگشت به انتخاب قبلی")
}

/**
 * Only this label sets its own color, s_2.c; the others take the surrounding content color.
 */
@Composable
private fun RowScope.renderTextButtonPreview() {
    Text(
        text = "بستن پیش‌نمایش",
        color = s_2.c,
    )
}
