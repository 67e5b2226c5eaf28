package com.renvobex.meet.ui

import androidx.compose.runtime.Composable
import c1.p1_2
import w1.i7_2
import w1.s6_2
import w1.v_2
import w1.w1_2

@Composable
internal fun sessionPasswordPrompt() {
    // Only the two prompts, leaveWarningText and startRecordingButton pass a value from
    // i7_2.a.current as the last argument. The other labels pass null.
    s6_2.b("رمز ورود به جلسه", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, i7_2.a.current.h)
}

@Composable
internal fun continuePlayingButton(panelContext: p1_2) {
    s6_2.b("ادامه‌ی پخش", null, 0L, 0L, 0L, null, 0L, 0, false, 1, 0, null, null)
}

@Composable
internal fun abortButton(panelContext: p1_2) {
    // Same text and arguments as cancelButton. The two are separate calls, so a change to one does
    // not carry over to the other.
    s6_2.b("انصراف", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun muteButton(panelContext: p1_2) {
    s6_2.b("خاموش", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun backToSessionsButton(panelContext: p1_2) {
    s6_2.b("بازگشت به جلسات", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun leaveWarningText() {
    s6_2.b("شما روی صحنه هستید؛ با خروج، میکروفون شما قطع می‌شود.", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, i7_2.a.current.k)
}

@Composable
internal fun leaveSessionPrompt() {
    s6_2.b("خروج از جلسه؟", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, i7_2.a.current.h)
}

@Composable
internal fun closeFullscreenIcon() {
    w1_2.b(Icons.INSTANCE.close, "بستن نمایش تمام‌صفحه", null, 0L)
}

@Composable
internal fun startRecordingButton(panelContext: p1_2) {
    s6_2.b("شروع ضبط", null, 0L, 0L, 0L, null, 0L, 0, false, 1, 0, null, i7_2.a.current.m_2)
}

@Composable
internal fun dismissButton(panelContext: p1_2) {
    s6_2.b("بستن", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun rejoinButton(panelContext: p1_2) {
    // Same text and arguments as reenterButton. The two are separate calls and must be edited
    // separately.
    s6_2.b("ورود دوباره", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun closeButton(panelContext: p1_2) {
    // Same text as dismissButton, but passes 1 instead of 0 as the tenth argument, as
    // continuePlayingButton, startRecordingButton and audioOnlyButton also do.
    s6_2.b("بستن", null, 0L, 0L, 0L, null, 0L, 0, false, 1, 0, null, null)
}

@Composable
internal fun confirmButton(panelContext: p1_2) {
    s6_2.b("تأیید", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun audioOnlyButton(panelContext: p1_2) {
    s6_2.b("فقط صدا", null, 0L, 0L, 0L, null, 0L, 0, false, 1, 0, null, null)
}

@Composable
internal fun placeholderContent() {
    // Emits no UI.
}

@Composable
internal fun cancelButton(panelContext: p1_2) {
    s6_2.b("انصراف", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun okButton(panelContext: p1_2) {
    s6_2.b("باشه", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun reenterButton(panelContext: p1_2) {
    s6_2.b("ورود دوباره", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null)
}

@Composable
internal fun lineDivider() {
    // Divider drawn in the theme's strong line color
    v_2.a.a(0f, 0f, cos.lineStrong, null, null)
}
