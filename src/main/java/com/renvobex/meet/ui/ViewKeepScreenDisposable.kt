/*
 * Ties View.keepScreenOn to a Compose effect: disposal sets it false regardless of its earlier
 * value.
 */
package com.renvobex.meet.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

// 离开时恢复允许熄屏
private class ViewKeepScreenDisposable(
    private val view: View,
) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
