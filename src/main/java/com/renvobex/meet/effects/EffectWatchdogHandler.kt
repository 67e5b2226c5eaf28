/*
 * Handles exceptions from the watchdog coroutine by logging the exception's class name. It then
 * fails the current effect handle with ProcessingError.
 */
package com.renvobex.meet.effects

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class EffectWatchdogHandler(
    key: CoroutineExceptionHandler.Key,
    private val effects: CameraEffects
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        EffectDiag.log("effect watchdog failed: ${exception.javaClass.simpleName}")
        // When no handle is set, the exception is only logged.
        effects.handle?.let { handle ->
            effects.fail(
                handle,
                EffectFailure.ProcessingError
            )
        }
    }
}
