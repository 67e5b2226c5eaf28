package com.renvobex.meet.session

import android.content.Context
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import com.renvobex.meet.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** HLS media source factory whose requests carry the session's credentials
 *  (bearer token and cookie), but only for URLs on the API server's host and
 *  port; requests to other hosts go out without them. */
fun authedHlsFactory(api: Api): HlsMediaSource.Factory {
    val http = DefaultHttpDataSource.Factory()
        .setConnectTimeoutMs(15_000)
    val source = ResolvingDataSource.Factory(http) { spec ->
        val url = spec.uri.toString().toHttpUrlOrNull()
        // Credentials go only to URLs whose host and port both match the API base. Ports are
        // resolved to scheme defaults, so a URL with no port still matches a base on 443.
        if (url != null && url.host == api.http.base.host && url.port == api.http.base.port) {
            val headers = HashMap<String, String>()
            // Blocks the media loading thread until the token is fetched. A null token just omits
            // the Authorization header.
            runBlocking { api.accessToken() }?.let { headers["Authorization"] = "Bearer $it" }
            api.cookies.headerFor(url)?.let { headers["Cookie"] = it }
            spec.withAdditionalHeaders(headers)
        } else {
            spec
        }
    }
    // Chunkless preparation lets the player prepare from the playlist without first downloading a
    // media chunk.
    return HlsMediaSource.Factory(source)
        .setAllowChunklessPreparation(true)
}

/** HLS audio player: a thin wire over HlsState and the pure recovery and
 *  gate modules. */
class HlsPlayer(
    context: Context,
    private val api: Api,
    private val scope: CoroutineScope,
) {

    private val player: ExoPlayer = ExoPlayer.Builder(context)
        .setMediaSourceFactory(authedHlsFactory(api))
        // The player handles audio focus itself, so focus loss pauses it.
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                .build(),
            true,
        )
        .setWakeMode(C.WAKE_MODE_NETWORK)
        .setHandleAudioBecomingNoisy(true)
        .build()

    private val _state = MutableStateFlow<HlsState>(HlsState.Idle)
    val state: StateFlow<HlsState> = _state.asStateFlow()

    private var url: String? = null
    private var loading: HlsState = HlsState.Idle
    private var systemPaused = false
    private var suppressed = false
    private var failures = 0
    private var retry: Job? = null
    private var gateJob: Job? = null

    /** Callback held until the start gate releases. */
    private var gatePassed: (() -> Unit)? = null

    /** Target of the active start gate; null when no gate is held. */
    private var pendingGate: Long? = null

    /** [release] may run more than once; the open-player count drops only
     *  the first time. */
    private var releasedOnce = false

    init {
        player.addListener(object : Player.Listener {
            // Map the reason so system pauses can be told from user ones.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                val why = when (reason) {
                    Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST ->
                        HlsPause.Why.User
                    Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS ->
                        HlsPause.Why.FocusLoss
                    Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY ->
                        HlsPause.Why.Noisy
                    else -> HlsPause.Why.Other
                }
                // Recomputed on every play-when-ready change, so a later user or other play
                // request clears a system pause.
                systemPaused = HlsPause.pausedBySystem(playWhenReady, why)
                if (systemPaused) AudioDiag.log("hls paused by the system: $why")
                publish()
            }

            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> setLoading(HlsState.Buffering)
                    Player.STATE_READY -> {
                        // Reaching ready resets the backoff, so the next error starts again at the
                        // shortest retry delay.
                        failures = 0
                        setLoading(HlsState.Playing)
                    }
                }
            }

            // Any suppression reason (such as transient focus loss) keeps the
            // player silent while play-when-ready stays set.
            override fun onPlaybackSuppressionReasonChanged(reason: Int) {
                suppressed = reason != Player.PLAYBACK_SUPPRESSION_REASON_NONE
                if (suppressed) AudioDiag.log("hls interrupted (transient focus loss)")
                publish()
            }

            override fun onPlayerError(error: PlaybackException) {
                setLoading(HlsState.Error)
                scheduleRetry()
            }
        })
        AudioDiag.playersOpen.incrementAndGet()
    }

    /** Render-volume mute; merged with the start-gate mute in [applyVolume]. */
    private var quiet = false

    val isQuiet: Boolean
        get() = quiet

    /** Mutes this stream's output without stopping it. */
    fun setQuiet(quiet: Boolean) {
        this.quiet = quiet
        applyVolume()
    }

    /** Holds [onPassed] until the start gate releases; without [notBeforeMs]
     *  it runs at once. */
    fun armGate(notBeforeMs: Long?, onPassed: () -> Unit) {
        gatePassed = onPassed
        gate(notBeforeMs)
        // Without a gate the callback runs synchronously, here. gate(null) has already lifted the
        // gate mute.
        if (notBeforeMs == null) takePassed()?.invoke()
    }

    private fun gate(notBeforeMs: Long?) {
        // A new gate replaces any running poll. The callback of an earlier armGate was already
        // overwritten and never runs.
        gateJob?.cancel()
        gateJob = null
        pendingGate = notBeforeMs
        applyVolume()
        if (notBeforeMs == null) return
        AudioDiag.log("hls start gated")
        val startedAt = SystemClock.elapsedRealtime()
        // Poll every 200 ms until HlsGate releases the start.
        gateJob = scope.launch {
            val window = Timeline.Window()
            while (isActive) {
                // The delay comes first, so the first check happens 200 ms after arming.
                delay(200)
                // Window start and default position, when the timeline has the
                // current window.
                val timeline = player.currentTimeline
                val windowStart: Long?
                val defaultPosition: Long?
                if (!timeline.isEmpty && player.currentMediaItemIndex < timeline.windowCount) {
                    timeline.getWindow(player.currentMediaItemIndex, window)
                    // C.TIME_UNSET becomes null, so HlsGate sees unknown values as absent.
                    windowStart = window.windowStartTimeMs.takeIf { it != C.TIME_UNSET }
                    defaultPosition = window.defaultPositionMs.takeIf { it != C.TIME_UNSET }
                } else {
                    windowStart = null
                    defaultPosition = null
                }
                when (val step = HlsGate.INSTANCE.step(
                    windowStart, player.currentPosition, defaultPosition, notBeforeMs,
                    player.playbackState == Player.STATE_READY, SystemClock.elapsedRealtime() - startedAt,
                )) {
                    GateStep.Wait -> Unit
                    is GateStep.Seek -> player.seekTo(step.positionMs)
                    is GateStep.Release -> {
                        // Cleared before applyVolume so output returns to full volume unless quiet
                        // is set.
                        pendingGate = null
                        applyVolume()
                        // The log runs after the callback, so the logged elapsed time includes the
                        // callback's run.
                        takePassed()?.invoke()
                        AudioDiag.log("hls gate released (${step.reason}) after ${SystemClock.elapsedRealtime() - startedAt}ms")
                        return@launch
                    }
                }
            }
        }
    }

    /** Single volume authority: muted while quiet or while a start gate is
     *  held. */
    private fun applyVolume() {
        player.volume = if (quiet || pendingGate != null) 0f else 1f
    }

    fun play(playlistUrl: String, notBeforeMs: Long? = null) {
        // Repointing at the current stream does not interrupt it unless
        // HlsRestart says the player has to recover.
        if (!HlsRestart.shouldRestart(playlistUrl == url, _state.value)) return
        url = playlistUrl
        failures = 0
        // Carry an existing gate when no new one is given.
        gate(notBeforeMs ?: pendingGate)
        load()
    }

    /** (Re)loads the current URL and starts playing. */
    private fun load() {
        val u = url ?: return
        retry?.cancel()
        setLoading(HlsState.Buffering)
        player.setMediaItem(MediaItem.fromUri(api.mediaUrl(u)))
        player.prepare()
        // An explicit load is a fresh start, so any earlier system pause no longer applies.
        systemPaused = false
        player.playWhenReady = true
    }

    private fun setLoading(value: HlsState) {
        loading = value
        publish()
    }

    private fun scheduleRetry() {
        retry?.cancel()
        // After five retries the player stays in Failed. A later play on the same URL reloads it,
        // because HlsRestart treats Failed as needing a restart.
        if (failures >= 5) {
            setLoading(HlsState.Failed)
            return
        }
        failures++
        retry = scope.launch {
            // failures is incremented before the delay, so the waits are 3, 6, 9, 12 and 15 s, 45
            // s in all.
            delay(failures * 3000L)
            load()
        }
    }

    private fun publish() {
        // The shown state is derived from all four inputs on every change. No single flag is
        // published directly.
        // Frames count as flowing while the player is ready and set to play: isPlaying is false
        // whenever playback is suppressed.
        val framesFlow = player.playWhenReady && player.playbackState == Player.STATE_READY
        _state.value = HlsPause.shown(loading, systemPaused, framesFlow, suppressed)
    }

    private fun takePassed(): (() -> Unit)? {
        val action = gatePassed
        // Cleared before returning, so a held callback runs at most once.
        gatePassed = null
        return action
    }

    fun stop() {
        retry?.cancel()
        gateJob?.cancel()
        gateJob = null
        pendingGate = null
        // Stopping drops a held callback without running it.
        gatePassed = null
        quiet = false
        url = null
        player.stop()
        player.clearMediaItems()
        systemPaused = false
        suppressed = false
        setLoading(HlsState.Idle)
    }

    /** Listener-initiated resume: jump to the default position and play. */
    fun resume() {
        if (url == null) return
        systemPaused = false
        // C.TIME_UNSET seeks to the window's default position, which for a live stream is near the
        // live edge.
        player.seekTo(C.TIME_UNSET)
        player.playWhenReady = true
        AudioDiag.log("hls resumed by the listener")
        publish()
    }

    /** Frees the player; safe to call more than once. */
    fun release() {
        // stop() cancels the retry and gate coroutines first, so neither touches the player after
        // release.
        stop()
        player.release()
        // Count the release only once.
        if (!releasedOnce) AudioDiag.playersOpen.decrementAndGet()
        releasedOnce = true
    }

    private companion object
}
