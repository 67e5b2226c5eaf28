/*
 * Suspends the calling coroutine for the given milliseconds without blocking its thread.
 */
package com.renvobex.meet.net

import kotlinx.coroutines.delay

private suspend fun delayFor(millis: Long) {
    delay(millis)
}
