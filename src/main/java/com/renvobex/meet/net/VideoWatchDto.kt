package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * 包装 [VideoWatch] 的信封体。
 */
@Serializable
data class VideoWatchDto(
    val watch: VideoWatch = VideoWatch(),
)
