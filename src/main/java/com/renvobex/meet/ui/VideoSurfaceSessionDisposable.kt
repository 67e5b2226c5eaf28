package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import com.renvobex.meet.session.RoomSession

/** Tells the session that the tile is no longer shown once the surface leaves the composition. */
internal class VideoSurfaceSessionDisposable(private val session: RoomSession, private val key: String) : DisposableEffectResult {
    override fun dispose() {
        // Reports the tile hidden under the same key, so the session's shown state ends with the
        // surface.
        session.tileShown(key, false)
    }
}
