package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult

/** Runs the unbind callback, if any, when the surface leaves the composition. */
internal class VideoSurfaceUnbindDisposable(private val unbind: Function0<Unit>?) : DisposableEffectResult {
    override fun dispose() {
        // A null callback makes disposal a no-op.
        unbind?.invoke()
    }
}
