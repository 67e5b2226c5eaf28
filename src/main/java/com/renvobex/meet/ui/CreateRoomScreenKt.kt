package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import w1.h7_2
import w1.i7_2

@Composable
private fun renderSessionTitle() {
    // The cast throws ClassCastException if i7_2.a.current is not an h7_2; the labels below depend
    // on the same cast.
    Text(
        text = "ساخت جلسه‌ی تازه",
        style = (i7_2.a.current as h7_2).g,
    )
}

@Composable
private fun RowScope.renderOutlinedButtonSession() {
    Text(
        text = "ساخت جلسه‌ی دیگر",
        style = (i7_2.a.current as h7_2).i,
    )
}

@Composable
private fun RowScope.renderButtonJoin() {
    Text(
        text = "ورود به جلسه",
        style = (i7_2.a.current as h7_2).i,
    )
}

@Composable
private fun RowScope.renderOutlinedButtonSignUp() {
    // maxLines = 1 keeps this label on one line, so longer text is clipped instead of wrapped.
    Text(
        text = "ساخت پیش‌نویس",
        maxLines = 1,
        style = (i7_2.a.current as h7_2).i,
    )
}

@Composable
private fun RowScope.renderOutlinedButtonPasswords() {
    Text("بررسی پیش‌نویس‌ها")
}

// Slot content that draws nothing.
@Composable
private fun renderEmptyContent() = Unit

@Composable
private fun renderPinCodeContent() {
    Text("رمز چهار رقمی")
}

@Composable
private fun RowScope.renderTextButtonRetry() {
    Text("تلاش دوباره")
}

@Composable
private fun RowScope.renderTextButtonList() {
    Text("بازگشت به فهرست")
}

@Composable
private fun RowScope.renderTextButtonStart() {
    Text("شروع جلسه")
}
