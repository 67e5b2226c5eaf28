/*
 * Handles exceptions from effect coroutines by logging the exception's class name and reporting it
 * to DiagHub as a ProcessingError effect failure. It does not fail or clear any handle.
 */
package com.renvobex.meet.effects

import com.renvobex.meet.diag.DiagHub
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class EffectCoroutineFailureHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        EffectDiag.log("effect coroutine failed: ${exception.javaClass.simpleName}")
        DiagHub.effectFailure("ProcessingError", exception)
    }
}
