/*
 * Attaches the handle's analyzer on its executor when on is true, otherwise clears it.
 */
package com.renvobex.meet.effects

internal suspend fun CameraEffects.setSegmenting(on: Boolean, handle: EffectHandle) {
    if (on) {
        handle.analysis.setAnalyzer(handle.executor, handle.analyzer)
    } else {
        handle.analysis.clearAnalyzer()
    }
}
