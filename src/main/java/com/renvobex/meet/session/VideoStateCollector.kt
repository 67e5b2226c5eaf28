package com.renvobex.meet.session

import kotlinx.coroutines.flow.FlowCollector

/** Falls back to audio once the video player reports a failure. */
internal class VideoStateCollector(private val session: RoomSession) : FlowCollector<HlsState> {
    override suspend fun emit(value: HlsState) {
        // Only Failed acts; every other state leaves playback running.
        if (value == HlsState.Failed) session.stopVideo("پخش تصویر ممکن نشد؛ به صدا برگشتید.")
    }
}
