/*
 * Checks before speaking whether the microphone can really be used. It reads the microphone
 * feature and the RECORD_AUDIO permission, then opens a 16 kHz mono 16-bit AudioRecord on the
 * voice-communication source, starts it and reads once. check gathers these facts into verdict,
 * which ranks them into a single Result. refusal turns that Result into a user message, or null
 * for Ok. Once a recorder is built, it is stopped and released in finally on every path.
 */
package com.renvobex.meet.session

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import androidx.core.content.ContextCompat

/**
 * بررسی میکروفون پیش از صحبت: وجود دستگاه، مجوز، و اینکه ضبط واقعاً آغاز شود و خوانده شود.
 */
object MicProbe {
    enum class Result { Ok, Denied, NoDevice, Busy }

    /**
     * Blocks the calling thread for one real buffer read from the microphone.
     */
    fun check(context: Context): Result {
        val hasDevice = context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
        val granted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED

        // Exits early through verdict so the priority stays the same: with no device and no
        // permission the result is NoDevice, not Denied.
        if (!hasDevice || !granted) {
            return verdict(
                hasDevice = hasDevice,
                hasPermission = granted,
                recordReady = false,
                recording = false,
                bytesRead = 0,
            )
        }

        val min = AudioRecord.getMinBufferSize(
            16000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // اندازهٔ صفر یا منفی یعنی این پیکربندی ورودی صدا پشتیبانی نمی‌شود.
        if (min <= 0) return Result.NoDevice

        // The buffer is twice the minimum size. A SecurityException here returns Denied even
        // though the permission check passed. Any other construction failure counts as Busy.
        val recorder = try {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                min * 2,
            )
        } catch (e: SecurityException) {
            return Result.Denied
        } catch (e: Exception) {
            return Result.Busy
        }

        return try {
            // A recorder that was built but not initialized goes through verdict with recordReady
            // false, which gives Busy.
            if (recorder.state != AudioRecord.STATE_INITIALIZED) {
                return verdict(
                    hasDevice = true,
                    hasPermission = true,
                    recordReady = false,
                    recording = false,
                    bytesRead = 0,
                )
            }
            // فقط آغازیدن کافی نیست؛ یک خواندن واقعی هم باید پاسخ دهد.
            runCatching { recorder.startRecording() }
            // A failing startRecording is swallowed, so the real recording state is read back to
            // see whether capture began.
            val recording = recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING
            val bytesRead = if (recording) {
                // read returns a byte count or a negative error code. A negative code, or -1 when
                // not recording, gives Busy, while a read of zero bytes still gives Ok.
                recorder.read(ByteArray(min), 0, min)
            } else {
                -1
            }
            verdict(
                hasDevice = true,
                hasPermission = true,
                recordReady = true,
                recording = recording,
                bytesRead = bytesRead,
            )
        } finally {
            // Each call is wrapped separately so that a throwing stop, for example on a recorder
            // that never started, cannot skip release.
            runCatching { recorder.stop() }
            runCatching { recorder.release() }
        }
    }

    /** داوری از روی دستگاه، مجوز، آماده‌بودن ضبط‌کننده و نتیجهٔ خواندن. */
    fun verdict(
        hasDevice: Boolean,
        hasPermission: Boolean,
        recordReady: Boolean,
        recording: Boolean,
        bytesRead: Int,
    ): Result = when {
        // The order of branches sets the priority: missing device, then missing permission, then
        // the recording check.
        !hasDevice -> Result.NoDevice
        !hasPermission -> Result.Denied
        recordReady && recording && bytesRead >= 0 -> Result.Ok
        else -> Result.Busy
    }

    /** پیام فارسی برای هر نتیجه؛ برای [Result.Ok] چیزی برنمی‌گردد. */
    fun refusal(result: Result): String? = when (result) {
        Result.Ok -> null
        Result.Denied -> MicErrors.permissionDenied(false)
        Result.NoDevice -> "این گوشی میکروفونی برای صحبت ندارد؛ دست بالا نرفت."
        Result.Busy -> "میکروفون گوشی در اختیار برنامه\u200Cی دیگری است یا روشن نشد؛ تماس یا ضبط صدا را ببندید و دوباره روی میکروفون بزنید."
    }
}
