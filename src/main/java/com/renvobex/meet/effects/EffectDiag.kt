package com.renvobex.meet.effects

import android.util.Log

/// Logging must never throw on the threads it runs on: a failed log line is
/// dropped.
internal object EffectDiag {
    /**
     * Also called from inside the uncaught-exception handler, where a throw would escape
     * containment.
     */
    fun log(event: String) {
        runCatching { Log.i("CosEffect", event) }
    }
}
