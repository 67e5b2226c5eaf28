/*
 * Takes one stats snapshot from a local audio track and reduces it to a MicDiagnosis.Reading of
 * packets sent and audio level. micStats runs the read on the Default dispatcher, and
 * micStatsReading turns the callback-based getter into a suspending call.
 */
package com.renvobex.meet.session

import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import livekit.org.webrtc.RTCStatsReport
import io.livekit.android.room.track.LocalAudioTrack

internal suspend fun micStatsReading(track: LocalAudioTrack): MicDiagnosis.Reading? {
    // Null when track.statsGetter is absent or the callback delivers no report.
    val report = track.statsGetter?.let { get ->
        suspendCancellableCoroutine<RTCStatsReport?> { cont ->
            get { cont.resume(it) }
        }
    } ?: return null
    // Each stats entry becomes a type-to-members pair, and a null stats map yields no reading.
    val frames = report.statsMap?.values
        ?.map { it.type to it.members } ?: return null
    return MicDiagnosis.Reading(
        packetsSent = MicFlow.packetsSent(frames),
        audioLevel = MicFlow.audioLevel(frames),
    )
}

internal suspend fun LocalAudioTrack.micStats() = withContext(Dispatchers.Default) { micStatsReading(this@micStats) }
