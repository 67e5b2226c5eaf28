/*
 * Computes the room screen's stage height from the UI state and the available size, and picks a
 * display label for the user's role; both functions only read UiState.
 */
package com.renvobex.meet.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.VideoPath
import com.renvobex.meet.session.VideoPhase

// Height of the stage at its natural size (16:9 of the width plus the scene's extras),
// capped at 42% of the available height.
internal fun naturalStage(state: UiState, width: Dp, height: Dp): Dp {
    val cap = height * 0.42f
    // A 16:9 box inside 8dp padding on each side, e.g. width 336dp gives 320 * 9 / 16 + 16 =
    // 196dp.
    val stage = (width - 16.dp) * 9.0f / 16.0f + 16.dp
    val bar = if (
        VideoPath.barShown(
            state.room.viewerVideo.available,
            state.room.cameraEnabled,
            state.transport,
            state.role,
            state.video.phase,
        )
    ) {
        VIDEO_BAR
    } else {
        0.dp
    }
    val natural = if (state.video.phase != VideoPhase.Playing) {
        when (state.layout.kind) {
            // The Room scene ignores width: a fixed 176dp, plus 88dp when an overlay is present.
            SceneKind.Room -> 176.dp + bar + (if (state.overlay != null) 88.dp else 0.dp)
            SceneKind.Camera -> stage + 40.dp + bar
            SceneKind.Presentation, SceneKind.Image -> stage + 46.dp + bar
        }
    } else {
        // During playback no scene extras apply; 196dp natural with a 400dp height still caps at
        // 168dp.
        stage + bar
    }
    return minOf(cap, natural)
}

internal fun roleText(state: UiState): String {
    // Acting is checked first, so it overrides any role; roles other than the two listed get the
    // final label.
    if (state.acting) {
        return "\u0645\u062f\u06cc\u0631 \u0645\u0648\u0642\u062a"
    }
    if (state.role == "moderator") {
        return "\u0645\u062f\u06cc\u0631"
    }
    if (state.role == "speaker") {
        return "\u0633\u062e\u0646\u0631\u0627\u0646"
    }
    return "\u0634\u0646\u0648\u0646\u062f\u0647"
}
