package com.renvobex.meet.ui

import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import c1.p1_2
import w1.i7_2

@Composable
internal fun p1_2.volumeUpOutlinedButton() {
    androidx.compose.material3.Icon(
        Icons.INSTANCE.volumeUp,
        contentDescription = null,
        modifier = d_2
            .n(Modifier, 18),
    )
    androidx.compose.material3.Text(
        "بازگشت به صدا",
        style = i7_2.a.current.m_2,
        maxLines = 1,
        modifier = a_2
            .o(
                Modifier,
                start = 6,
            ),
    )
}

@Composable
internal fun p1_2.stopVideoOutlinedButton() {
    androidx.compose.material3.Icon(
        Icons.INSTANCE.videocamOff,
        contentDescription = null,
        modifier = d_2
            .n(Modifier, 18),
    )
    androidx.compose.material3.Text(
        "توقف تصویر",
        style = i7_2.a.current.m_2,
        maxLines = 1,
        modifier = a_2
            .o(
                Modifier,
                start = 6,
            ),
    )
}

@Composable
internal fun fullscreenIconLabel() {
    androidx.compose.material3.Icon(
        Icons.INSTANCE.fullscreen,
        contentDescription = "نمایش تمام‌صفحه",
        modifier = d_2
            .n(Modifier, 20),
    )
}

@Composable
internal fun p1_2.cutDisplayTextButton() {
    androidx.compose.material3.Text("قطع نمایش", style = i7_2.a.current.m_2, maxLines = 1)
}

@Composable
internal fun p1_2.dismissTextButton() {
    androidx.compose.material3.Text("انصراف")
}

@Composable
internal fun p1_2.showLiveVideoOutlinedButton() {
    androidx.compose.material3.Icon(
        Icons.INSTANCE.videocam,
        contentDescription = null,
        modifier = d_2
            .n(Modifier, 18),
    )
    androidx.compose.material3.Text(
        "نمایش تصویر زنده",
        style = i7_2.a.current.m_2,
        maxLines = 1,
        modifier = a_2
            .o(
                Modifier,
                start = 6,
            ),
    )
}
