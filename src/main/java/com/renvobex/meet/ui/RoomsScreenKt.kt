package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun sessionCreateText() {
    androidx.compose.material3.Text("ساخت جلسه")
}

@Composable
internal fun RowScope.retryOutlinedButton() {
    androidx.compose.material3.Icon(
        Icons.INSTANCE.refresh,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    androidx.compose.material3.Text(
        "تلاش دوباره",
        modifier = Modifier.padding(start = 6.dp),
    )
}

@Composable
internal fun RowScope.cancelTextButton() {
    androidx.compose.material3.Text("انصراف")
}

@Composable
internal fun RowScope.okTextButton() {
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
    androidx.compose.material3.Text("رمز ورود به جلسه", style = MaterialTheme.typography.titleMedium)
}

@Composable
internal fun RowScope.leaveQueueTextButton() {
    androidx.compose.material3.Text("انصراف از صف")
}

@Composable
internal fun RowScope.confirmTextButton() {
    androidx.compose.material3.Text("تأیید")
}
