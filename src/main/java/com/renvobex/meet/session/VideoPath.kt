package com.renvobex.meet.session

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.VideoWatch

/**
 * Decisions for the watching device's optional video path: whether video is
 * offered, how refusals are worded, and what to do with a watch response.
 */
object VideoPath {
    /** Audio HLS may play only while video is not playing. */
    fun audioHlsMayPlay(phase: VideoPhase): Boolean = phase != VideoPhase.Playing

    /**
     * The video bar shows when HLS or WebRTC video is offered to a listener,
     * or while the video phase is anything but Off.
     */
    fun barShown(hlsOn: Boolean, rtcOn: Boolean, transport: String, role: String, phase: VideoPhase): Boolean =
        offered(hlsOn, transport, role) || offeredRtc(rtcOn, transport, role) || phase != VideoPhase.Off

    /** Whether HLS video is offered to this listener. */
    fun offered(hlsOn: Boolean, transport: String, role: String) =
        hlsOn && transport == "hls" && role == "listener"

    /** Whether WebRTC video is offered to this listener. */
    fun offeredRtc(rtcOn: Boolean, transport: String, role: String) =
        rtcOn && transport == "webrtc" && role == "listener"

    /** A 410 means the seat is gone. */
    fun seatLost(e: ApiException) = e.status == 410

    /** True once more than [limitMs] has passed between [startMs] and [nowMs]. */
    fun seatExpired(startMs: Long, nowMs: Long, limitMs: Long) = nowMs - startMs > limitMs

    /**
     * User-facing text for a refused watch request, or null when the error
     * is not a refusal.
     */
    fun refusal(e: ApiException): String? = when {
        // Refusal codes count only with status 409; a 409 with any other code falls through to
        // null.
        e.status == 409 && e.code == "video_viewers_full" ->
            "ظرفیت تماشای تصویر تکمیل است؛ صدا ادامه دارد."
        e.status == 409 && e.code == "viewer_video_disabled" ->
            "تماشای تصویر برای این جلسه خاموش است."
        e.status == 409 && e.code == "viewer_video_unavailable" ->
            "تصویر زنده اکنون در دسترس نیست؛ صدا ادامه دارد."
        // Forbidden and not-found get the same text as an unavailable stream.
        e.status == 403 || e.status == 404 ->
            "تصویر زنده اکنون در دسترس نیست؛ صدا ادامه دارد."
        else -> null
    }

    /** A watch, reduced to what the path must do next. */
    sealed interface Step {
        /** A granted seat: pull this playlist. Window in ms. */
        data class Play(
            val sessionId: String,
            val playlistUrl: String,
            val heartbeatMs: Long,
            val expiresMs: Long,
        ) : Step

        /** No granted seat yet — wait before asking again. */
        data class Wait(val retryMs: Long) : Step
    }

    /**
     * A granted state still yields Wait unless both sessionId and playlistUrl are non-empty.
     */
    fun step(w: VideoWatch): Step =
        if (w.state == "granted" && w.sessionId.isNotEmpty() && w.playlistUrl.isNotEmpty()) {
            // Server seconds are clamped, then converted: heartbeat 5–30 s, expiry 15–600 s; e.g.
            // heartbeat 60 gives 30000 ms, expiry 10 gives 15000 ms.
            Step.Play(
                w.sessionId,
                w.playlistUrl,
                w.heartbeatSeconds.coerceIn(5, 30) * 1000L,
                w.expiresInSeconds.coerceIn(15, 600) * 1000L,
            )
        } else {
            // The retry delay is clamped to 1–15 s, so 0 still waits 1000 ms and 90 waits 15000
            // ms.
            Step.Wait(w.retryAfterSeconds.coerceIn(1, 15) * 1000L)
        }
}
