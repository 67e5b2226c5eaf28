package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** hls 播放信息。 */
@Serializable
data class HlsInfo(
    // playlist URL
    val playlistUrl: String,
    // 最早可开播的 ms 时间戳;null 表示不限制
    val notBeforeMs: Long? = null,
)
