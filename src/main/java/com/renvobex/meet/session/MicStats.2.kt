package com.renvobex.meet.session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zb.f_2

/**
 * Stats are gathered on the default dispatcher, off the caller's thread.
 */
internal suspend fun f_2.micStats() = withContext(Dispatchers.Default) { stats() }
