package com.renvobex.meet.ui

import android.view.TextureView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.renvobex.meet.session.VideoHlsPlayer

/** Detaches the player from the texture view when the stage leaves the composition; failures are ignored. */
internal class VideoStageDisposable(private val view: TextureView?, private val scope: DisposableEffectScope, private val player: VideoHlsPlayer?) : DisposableEffectResult {
    override fun dispose() {
        // Without a view there is nothing to detach. runCatching swallows a failing detach so
        // disposal never throws.
        val v = view
        if (v != null) {
            runCatching { player?.detach(v) }
        }
    }
}
