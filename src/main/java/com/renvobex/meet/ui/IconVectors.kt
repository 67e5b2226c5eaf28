package com.renvobex.meet.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * Builds the 24x24 icon that [Icons] asks for: one path, filled with a solid colour that the
 * Icon composable tints. ImageVector.Builder takes Dp and Color values, which Java can't pass,
 * so Icons.java builds through here.
 */
fun filledIcon(name: String, pathData: String, autoMirror: Boolean): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f, autoMirror = autoMirror)
        .addPath(PathParser().parsePathString(pathData).toNodes(), fill = SolidColor(Color.Black))
        .build()
