package com.renvobex.meet.effects

import com.renvobex.meet.diag.DiagHub

/// Backstop for faults on effect threads. They are contained instead of being
/// passed on to the handler that would kill the process.
object EffectCrashGuard {

    /// Called after a contained effect-thread fault. Default ignores it.
    @Volatile
    var onEffectThreadFault: (Throwable) -> Unit = {}

    @Volatile
    private var installed = false

    /**
     * Runs once. The second check inside the lock stops two racing callers from installing twice.
     */
    fun install() {
        if (installed) return
        synchronized(this) {
            if (installed) return

            // Kept so faults on other threads still reach it. If there was none, those faults are
            // dropped.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, cause ->
                if (EffectThreads.INSTANCE.isEffectThread(thread.name)) {
                    // Contain: do NOT forward to the previous handler.
                    EffectDiag.log("effect thread fault ${thread.name}: ${cause.javaClass.simpleName}")
                    DiagHub.effectFailure("ProcessingError", cause)

                    // Guarded so that a throwing callback cannot escape the handler.
                    runCatching { onEffectThreadFault.invoke(cause) }
                } else {
                    // Not ours. Hand it to the previous handler.
                    previous?.uncaughtException(thread, cause)
                }
            }
            installed = true
        }
    }
}
