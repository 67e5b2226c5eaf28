package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Блок ёмкости комнаты.
 */
@Serializable
data class CapacityView(
    val interactive: Int? = null,
    val max: Int = 0,
    val waiting: Int = 0,
    val ceiling: Int = 0,
    val full: Boolean = false,
    val broadcastMode: String = "off",
    val broadcastActive: Boolean = false,
    val raiseBlocked: String? = null,
    val raiseAllowed: Boolean? = null,
    val policy: String? = null,
    val warningPercent: Int? = null,
    val queueEnabled: Boolean? = null,
    /** `null`, если блока нет. */
    val lines: CapacityLinesDto? = null,
)
