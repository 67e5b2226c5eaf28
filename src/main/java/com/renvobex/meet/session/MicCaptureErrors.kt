package com.renvobex.meet.session

import livekit.org.webrtc.audio.JavaAudioDeviceModule

/**
 * Forwards audio-record failures from the SDK as short reason codes:
 * "init", "start:<code>" or "read".
 */
class MicCaptureErrors(private val report: (String) -> Unit) :
    JavaAudioDeviceModule.AudioRecordErrorCallback {

    override fun onWebRtcAudioRecordInitError(error: String?) {
        // The SDK error text is dropped in every callback; only the fixed code reaches report.
        report("init")
    }

    override fun onWebRtcAudioRecordStartError(
        code: JavaAudioDeviceModule.AudioRecordStartErrorCode?,
        error: String?,
    ) {
        // A null code yields "start:unknown".
        report("start:${code?.name ?: "unknown"}")
    }

    override fun onWebRtcAudioRecordError(error: String?) {
        report("read")
    }
}
