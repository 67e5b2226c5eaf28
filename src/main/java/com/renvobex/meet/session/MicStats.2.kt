package com.renvobex.meet.session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.livekit.android.room.track.LocalAudioTrack

/**
 * Stats are gathered on the default dispatcher, off the caller's thread.
 */
internal suspend fun LocalAudioTrack.micStats() = withContext(Dispatchers.Default) { micStatsReading(this@micStats) }
