package com.renvobex.meet.session

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.ToneGenerator
import android.os.Build
import com.renvobex.meet.room.VoiceError
import com.renvobex.meet.room.VoiceRecorderPort
import java.io.File

/**
 * Records a voice question to an audio/mp4 file, stopping by itself at the limit, plays a file
 * back and beeps. One recorder and one player at a time.
 */
class VoiceRecorder(private val context: Context) : VoiceRecorderPort {
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var tone: ToneGenerator? = null

    override fun start(file: File, maxDurationMs: Long, onAutoStop: () -> Unit): VoiceError? {
        // A recording still running is dropped before a new one starts.
        stop()
        file.parentFile?.mkdirs()
        val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        return try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioSamplingRate(44_100)
            r.setAudioEncodingBitRate(64_000)
            r.setMaxDuration(maxDurationMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            r.setOutputFile(file.absolutePath)
            r.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop()
                    onAutoStop()
                }
            }
            r.prepare()
            r.start()
            recorder = r
            null
        } catch (e: SecurityException) {
            runCatching { r.release() }
            VoiceError.PermissionDenied
        } catch (e: IllegalStateException) {
            // The microphone is held by another recorder or call.
            runCatching { r.release() }
            VoiceError.MicBusy
        } catch (e: Exception) {
            runCatching { r.release() }
            VoiceError.RecorderFailed
        }
    }

    /** True when a recording was running and its file was closed cleanly. */
    override fun stop(): Boolean {
        val r = recorder ?: return false
        recorder = null
        // stop throws when nothing usable was recorded.
        val ok = runCatching { r.stop() }.isSuccess
        runCatching { r.release() }
        return ok
    }

    override fun play(file: File, onDone: () -> Unit): Boolean {
        stopPlay()
        val p = MediaPlayer()
        return try {
            p.setDataSource(file.absolutePath)
            p.setOnCompletionListener {
                stopPlay()
                onDone()
            }
            p.prepare()
            p.start()
            player = p
            true
        } catch (e: Exception) {
            runCatching { p.release() }
            false
        }
    }

    override fun stopPlay() {
        val p = player ?: return
        player = null
        runCatching { p.stop() }
        runCatching { p.release() }
    }

    override fun beep() {
        runCatching {
            val t = tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { tone = it }
            t.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        }
    }

    override fun release() {
        stop()
        stopPlay()
        tone?.release()
        tone = null
    }
}
