package com.renvobex.meet.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import kotlin.math.cos
import kotlin.math.sin

// Stands for the ui branch's Sun (in its RoomsScreen.kt) until that branch is merged here; the
// end screen draws it. Delete this file when merging ui.

/** The app's mark: a gold disc with eight rays. */
@Composable
fun Sun(modifier: Modifier = Modifier) {
    val gold = com.renvobex.meet.ui.cos.gold
    Canvas(modifier) {
        val r = size.minDimension / 2f
        drawCircle(gold, radius = r * 0.5f, center = center)
        for (i in 0 until 8) {
            val a = Math.PI * i / 4
            val dx = cos(a).toFloat()
            val dy = sin(a).toFloat()
            drawLine(
                gold,
                start = Offset(center.x + dx * r * 0.65f, center.y + dy * r * 0.65f),
                end = Offset(center.x + dx * r * 0.95f, center.y + dy * r * 0.95f),
                strokeWidth = r * 0.12f,
                cap = StrokeCap.Round,
            )
        }
    }
}
