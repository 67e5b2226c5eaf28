/*
 * Wraps a LiveKit room as a receive-only standby connection: connect() starts collecting room
 * events, joins with auto-subscribe off, then subscribes the audio of every participant except the
 * anchor and applies the current volume. Room events re-run that subscription sweep or volume
 * pass, so later publishers follow the same silenced flag. Disconnect and reconnect events are
 * passed to the callbacks given through onLost and onInterruption. The room is either torn down
 * once by close() or handed intact to a new owner by handOver(), after which close() returns
 * early.
 */
package com.renvobex.meet.session

import io.livekit.android.ConnectOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.RemoteAudioTrack
import io.livekit.android.room.track.RemoteTrackPublication
import io.livekit.android.room.track.Track
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RTCStatsReport

/**
 * A LiveKit room prepared off-stage, receive-only: remote audio is
 * subscribed and held at zero volume until unsilenced.
 */
class PreparedRoom internal constructor(
    private val room: Room,
    private val url: String,
    private val token: String,
    private val scope: CoroutineScope,
    private val onClosed: () -> Unit,
) : StagePrepare.Connection {

    /**
     * Guards close() to a single run and is also set by handOver().
     */
    private var closed = false
    private var up = false
    /**
     * Starts true, so audio is at zero volume from its first subscription.
     */
    private var silenced = true
    /**
     * Set once on Disconnected and never cleared, which keeps connected false from then on.
     */
    private var gone = false
    private var eventsJob: Job? = null
    private var lostFn: (() -> Unit)? = null
    private var interruptionFn: ((Boolean) -> Unit)? = null

    override val connected: Boolean get() = up && !gone

    /**
     * Subscribes every remote audio publication, including ones
     * published after connect.
     */
    override suspend fun connect() {
        // Collection is launched before room.connect, so events raised while connecting still
        // reach onEvent.
        eventsJob = scope.launch {
            room.events.events.collect { event -> onEvent(event) }
        }
        // Auto-subscribe is off, so only what subscribeAudio selects gets subscribed.
        room.connect(url, token, ConnectOptions(autoSubscribe = false))
        up = true
        subscribeAudio()
        applyVolume()
    }

    override fun close() {
        if (closed) return
        closed = true
        eventsJob?.cancel()
        runCatching { room.disconnect() }
        runCatching { room.release() }
        onClosed()
    }

    override fun unsilence() {
        silenced = false
        applyVolume()
    }

    override fun silence() {
        silenced = true
        applyVolume()
    }

    override fun onLost(fn: () -> Unit) {
        lostFn = fn
        // A callback registered after the room was lost fires at once rather than never.
        if (gone) fn()
    }

    override fun onInterruption(fn: (Boolean) -> Unit) {
        interruptionFn = fn
    }

    /** No remote audio to wait for counts as receiving. */
    override suspend fun receivingAudio(windowMillis: Long): Boolean {
        if (audioPubs().isEmpty()) return true
        // Polls the inbound audio packet count until it grows past the baseline.
        val baseline = packetsReceived()
        // The window is turned into nanoseconds; with 3000 ms that is about six 500 ms polls, and
        // each stats query may add up to 1.5 s.
        val deadline = System.nanoTime() + windowMillis * 1_000_000L
        if (System.nanoTime() >= deadline) return false
        delay(500L)
        if (!connected) return false
        var sample = packetsReceived()
        // If no baseline was available, any positive count proves receiving; otherwise the count
        // must exceed the baseline.
        while (!(sample != null && (if (baseline == null) sample > 0L else sample > baseline))) {
            if (System.nanoTime() >= deadline) return false
            delay(500L)
            if (!connected) return false
            sample = packetsReceived()
        }
        return true
    }

    private suspend fun packetsReceived(): Long? =
        withTimeoutOrNull(1_500L) {
            suspendCancellableCoroutine<Long?> { cont ->
                runCatching {
                    room.getSubscriberRTCStats(object : RTCStatsCollectorCallback {
                        override fun onStatsDelivered(report: RTCStatsReport) {
                            // Sums packetsReceived over the inbound audio RTP entries; the result
                            // is null when no such entry carries a number.
                            val counts = report.statsMap.values
                                .filter { it.type == "inbound-rtp" }
                                .filter { (it.members["kind"] ?: it.members["mediaType"]) == "audio" }
                                .mapNotNull { (it.members["packetsReceived"] as? Number)?.toLong() }
                            // The isActive check avoids resuming a continuation already cancelled
                            // by the timeout.
                            if (cont.isActive) cont.resume(if (counts.isEmpty()) null else counts.sum())
                        }
                    })
                }.onFailure { if (cont.isActive) cont.resume(null) }
            }
        }

    /** Re-sweeps remote audio on every relevant room event. */
    private fun onEvent(event: RoomEvent) {
        when (event) {
            is RoomEvent.ParticipantConnected, is RoomEvent.TrackPublished -> subscribeAudio()
            is RoomEvent.TrackSubscribed -> applyVolume()
            is RoomEvent.Reconnecting -> interruptionFn?.invoke(true)
            is RoomEvent.Reconnected -> { subscribeAudio(); applyVolume(); interruptionFn?.invoke(false) }
            is RoomEvent.Disconnected -> lost()
            else -> { }
        }
    }

    private fun lost() {
        if (gone) return
        gone = true
        (lostFn ?: return).invoke()
    }

    /** Remote audio publications of every participant except the anchor. */
    private fun audioPubs() = room.remoteParticipants.values
        .filter { !SubscriptionPlanner.isAnchor(it.identity?.value ?: "") }
        .flatMap { it.trackPublications.values.filterIsInstance<RemoteTrackPublication>() }
        .filter { it.kind == Track.Kind.AUDIO }

    private fun subscribeAudio() {
        for (pub in audioPubs()) {
            // Each failure is swallowed, so one failing publication does not stop the sweep.
            if (!pub.subscribed) runCatching { pub.setSubscribed(true) }
        }
    }

    private fun applyVolume() {
        val v = if (silenced) 0.0 else 1.0
        for (pub in audioPubs()) {
            // Publications without a track yet are skipped; the TrackSubscribed event applies the
            // volume once the track arrives.
            val vt = pub.track as? RemoteAudioTrack ?: continue
            runCatching { vt.setVolume(v) }
        }
    }

    /**
     * Detaches the listeners this wrapper installed and hands the
     * connected room over; close() does nothing afterwards.
     */
    fun handOver(): Room {
        eventsJob?.cancel()
        eventsJob = null
        lostFn = null
        interruptionFn = null
        // Marking closed makes a later close() return without disconnecting the handed-over room
        // or calling onClosed.
        closed = true
        return room
    }
}
