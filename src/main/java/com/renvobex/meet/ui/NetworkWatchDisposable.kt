/*
 * Stops the given NetworkReturnWatch when Compose disposes the effect that returned this result.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import com.renvobex.meet.session.NetworkReturnWatch

private class NetworkWatchDisposable(
    private val watch: NetworkReturnWatch,
) : DisposableEffectResult {
    override fun dispose() {
        watch.stop()
    }
}
