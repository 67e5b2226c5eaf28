package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** 三条容量线（audio/video/interactive）。 */
@Serializable
data class CapacityLinesDto(
    val audio: CapacityLineDto? = null,
    val video: CapacityLineDto? = null,
    val interactive: CapacityLineDto? = null,
)
