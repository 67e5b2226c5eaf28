/*
 * Draws a colored pill for the user's role and lays out a room screen's stage, side panel and
 * footer. RoomLayout measures the footer first, because its width (as a left rail) or its height
 * (as a bottom bar) decides the body area left for the stage and panel. In wide mode the stage and
 * panel sit side by side. Otherwise the panel sits below a stage whose height is clamped.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvobex.meet.session.UiState

@Composable
internal fun RoleBadge(state: UiState) {
    val cos = com.renvobex.meet.ui.cos
    // Any role string other than moderator or speaker falls back to neutral ink and surface
    // colors.
    val (ink, bg) = when (state.role) {
        "moderator" -> cos.manager to cos.managerSoft
        "speaker" -> cos.goldInk to cos.goldSoft
        else -> cos.ink2 to cos.surfaceHigh
    }
    Text(
        text = roleText(state),
        modifier = Modifier
            .clip(CircleShape)
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 1.dp),
        color = ink,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium,
    )
}

@Composable
internal fun RoomLayout(
    wide: Boolean,
    rail: Boolean,
    stageHeight: Dp,
    stage: @Composable () -> Unit,
    panel: @Composable () -> Unit,
    footer: @Composable () -> Unit,
) {
    // Each slot is wrapped in a Box so it yields exactly one measurable, which lets the code below
    // call first() without checking for empty or multiple children.
    Layout(
        contents = listOf<@Composable () -> Unit>(
            { Box { stage() } },
            { Box { panel() } },
            { Box { footer() } },
        ),
    ) { (stageMeasurables, panelMeasurables, footerMeasurables), constraints ->
        val width = constraints.maxWidth
        val height = constraints.maxHeight
        // The footer is either a full-height rail on the left or a full-width bar at the bottom;
        // stage and panel share the remaining area.
        val footerPlaceable = footerMeasurables.first().measure(
            if (rail) {
                androidx.compose.ui.unit.Constraints(
                    minWidth = 0,
                    maxWidth = width,
                    minHeight = height,
                    maxHeight = height,
                )
            } else {
                androidx.compose.ui.unit.Constraints(
                    minWidth = width,
                    maxWidth = width,
                    minHeight = 0,
                    maxHeight = height,
                )
            },
        )
        // Only one footer dimension is taken from the body: a rail takes width and a bar takes
        // height.
        val footerWidth = if (rail) footerPlaceable.width else 0
        val footerHeight = if (rail) 0 else footerPlaceable.height

        val bodyWidth = width - footerWidth
        val bodyHeight = height - footerHeight
        val stagePlaceable: Placeable
        val panelPlaceable: Placeable
        val panelX: Int
        val panelY: Int
        if (wide) {
            // The stage gets 60 percent of body width, truncated, and the panel takes the
            // remainder so the two fill it exactly. For example, a width of 1000px with an 80px
            // rail gives a body of 920, a stage of 552 and a panel of 368 at x 632.
            val stageWidth = (bodyWidth * 0.6f).toInt()
            stagePlaceable = stageMeasurables.first().measure(
                androidx.compose.ui.unit.Constraints.fixed(stageWidth, bodyHeight),
            )
            panelPlaceable = panelMeasurables.first().measure(
                androidx.compose.ui.unit.Constraints.fixed(bodyWidth - stageWidth, bodyHeight),
            )
            panelX = stageWidth + footerWidth
            panelY = 0
        } else {
            // The requested stage height is capped at 62 percent of body height. With a bodyHeight
            // of 800, any request above 496px becomes 496 and the panel gets the other 304.
            val stageHeightPx = stageHeight.roundToPx().coerceIn(0, (bodyHeight * 0.62f).toInt())
            stagePlaceable = stageMeasurables.first().measure(
                androidx.compose.ui.unit.Constraints.fixed(bodyWidth, stageHeightPx),
            )
            panelPlaceable = panelMeasurables.first().measure(
                androidx.compose.ui.unit.Constraints.fixed(bodyWidth, bodyHeight - stageHeightPx),
            )
            panelX = footerWidth
            panelY = stageHeightPx
        }
        layout(width, height) {
            // The stage starts just right of the rail, or at x 0 when the footer is a bar.
            stagePlaceable.place(footerWidth, 0)
            panelPlaceable.place(panelX, panelY)
            if (rail) {
                footerPlaceable.place(0, 0)
            } else {
                // A bottom bar starts where the body ends, so its top edge meets the body's
                // bottom.
                footerPlaceable.place(0, bodyHeight)
            }
        }
    }
}
