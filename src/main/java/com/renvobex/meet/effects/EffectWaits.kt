package com.renvobex.meet.effects

import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** True when [job] is null or done within [timeoutMs]. */
internal suspend fun joinWithin(job: Job?, timeoutMs: Long): Boolean =
    job == null || withTimeoutOrNull(timeoutMs) { job.join(); true } == true

/** Runs [block] to its end even when the caller is cancelled. */
internal suspend fun <T> uninterruptible(block: suspend () -> T): T = withContext(NonCancellable) { block() }
