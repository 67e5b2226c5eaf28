package com.renvobex.meet.ui

import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import c1.p1_2
import w1.i7_2

@Composable
internal fun sessionCreateText() {
    androidx.compose.material3.Text("ساخت جلسه")
}

@Composable
internal fun p1_2.retryOutlinedButton() {
    androidx.compose.material3.Icon(
        Icons.INSTANCE.refresh,
        contentDescription = null,
        modifier = d_2
            .n(Modifier, 18),
    )
    androidx.compose.material3.Text(
        "تلاش دوباره",
        modifier = a_2
            .o(
                Modifier,
                start = 6,
            ),
    )
}

@Composable
internal fun p1_2.cancelTextButton() {
    androidx.compose.material3.Text("انصراف")
}

@Composable
internal fun p1_2.okTextButton() {
    androidx.compose.material3.Text("باشه")
}

@Composable
internal fun fourDigitCodeText() {
    androidx.compose.material3.Text("رمز چهار رقمی")
}

@Composable
internal fun accountLoginText() {
    androidx.compose.material3.Text("ورود با حساب")
}

@Composable
internal fun sessionPasswordText() {
    androidx.compose.material3.Text("رمز ورود به جلسه", style = i7_2.a.current.h)
}

@Composable
internal fun p1_2.leaveQueueTextButton() {
    androidx.compose.material3.Text("انصراف از صف")
}

@Composable
internal fun p1_2.confirmTextButton() {
    androidx.compose.material3.Text("تأیید")
}
