/*
 * Plays an HLS playlist through an ExoPlayer and publishes its condition as a StateFlow. play
 * stores the URL and resets the failure count, then load sets Buffering and starts the media item.
 * The listener moves the state to Playing when ready; on an error it sets Error and schedules a
 * delayed reload on the given scope. url, failures and retry are shared between these paths.
 */
package com.renvobex.meet.session

import android.content.Context
import android.view.TextureView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.renvobex.meet.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The watching device's live player — HLS from the room-bound playlist.
 *
 * A playback error retries the load on a 2 s backoff; after three failed
 * retries the state turns Failed until [play] is called again.
 */
class VideoHlsPlayer(context: Context, private val api: Api, private val scope: CoroutineScope) {
    private val _state = MutableStateFlow(HlsState.Idle)
    val state: StateFlow<HlsState> = _state.asStateFlow()

    private val player: ExoPlayer = ExoPlayer.Builder(context)
        .setMediaSourceFactory(authedHlsFactory(api))
        .setAudioAttributes(
            AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(),
            true, // player manages audio focus
        )
        .setHandleAudioBecomingNoisy(true)
        .setWakeMode(C.WAKE_MODE_NETWORK)
        .build()

    private var url: String? = null
    private var failures = 0
    private var retry: Job? = null

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // Reaching ready clears the count, so a later error gets a fresh set of
                        // three retries.
                        failures = 0
                        _state.value = HlsState.Playing
                    }
                    // Buffering never overwrites Failed, so the terminal state stays visible until
                    // play is called again.
                    Player.STATE_BUFFERING -> if (_state.value != HlsState.Failed) {
                        _state.value = HlsState.Buffering
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                _state.value = HlsState.Error
                scheduleRetry()
            }
        })
    }

    /** Binds the player's video output to [view]. */
    fun attach(view: TextureView) = player.setVideoTextureView(view)

    /** Unbinds [view] if it is the current video output. */
    fun detach(view: TextureView) {
        player.clearVideoTextureView(view)
    }

    fun play(playlistUrl: String) {
        url = playlistUrl
        failures = 0
        load()
    }

    private fun load() {
        // With no URL stored, load does nothing, so a retry firing before play is a no-op.
        val target = url ?: return
        // Cancelling a pending retry keeps a manual play from being followed by a second reload
        // two seconds later.
        retry?.cancel()
        _state.value = HlsState.Buffering
        player.setMediaItem(MediaItem.fromUri(api.mediaUrl(target)))
        player.prepare()
        player.playWhenReady = true
    }

    private fun scheduleRetry() {
        retry?.cancel()
        // Errors one to three each schedule a reload, raising failures to 1, 2 and 3; a fourth
        // error finds 3 and sets Failed instead.
        if (failures >= 3) {
            // Sustained failure — stop retrying until the caller plays again.
            _state.value = HlsState.Failed
            return
        }
        failures++
        retry = scope.launch {
            delay(2_000)
            load()
        }
    }

    fun release() {
        // Cancelling first keeps a pending retry from calling load on the released player.
        retry?.cancel()
        player.stop()
        player.clearMediaItems()
        player.release()
        _state.value = HlsState.Idle
    }
}
