package com.renvobex.meet.room

/** Invoke the poll body. */
internal suspend fun loopBody(body: suspend () -> Unit) {
    // Exceptions from body propagate to the caller unchanged.
    body()
}
