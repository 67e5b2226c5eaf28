/*
 * Wraps a LiveKit NoDropVideoProcessor. Sink and capturer lifecycle calls pass straight through,
 * while captured frames are forwarded only when the FrameGate allows them, using the frame
 * timestamp converted from nanoseconds to milliseconds. Exceptions from the inner processor go to
 * onFault instead of reaching the capturer.
 */
package com.renvobex.meet.effects

import io.livekit.android.room.track.video.NoDropVideoProcessor
import java.util.concurrent.atomic.AtomicLong
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink

class ThrottledVideoProcessor(
    private val inner: NoDropVideoProcessor,
    val gate: FrameGate,
) : NoDropVideoProcessor() {
    @Volatile
    var onFault: (Throwable) -> Unit = {}

    val frames = AtomicLong(0)
    @Volatile private var firstFrameAt: Long = 0L

    override fun setSink(sink: VideoSink?) = inner.setSink(sink)
    override fun onCapturerStarted(success: Boolean) = inner.onCapturerStarted(success)
    override fun onCapturerStopped() = inner.onCapturerStopped()

    override fun onFrameCaptured(frame: VideoFrame) {
        // Counts every captured frame, including ones the gate refuses. The first frame's arrival
        // is stamped in elapsedRealtime.
        if (frames.incrementAndGet() == 1L) {
            firstFrameAt = android.os.SystemClock.elapsedRealtime()
        }
        if (gate.allow(frame.timestampNs / 1_000_000)) {
            try {
                inner.onFrameCaptured(frame)
            } catch (e: Throwable) {
                // runCatching also stops a throwing onFault handler from escaping.
                runCatching { onFault(e) }
            }
        }
    }
}
