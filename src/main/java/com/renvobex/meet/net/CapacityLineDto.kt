package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** 一条容量线；所有字段都可缺省。 */
@Serializable
data class CapacityLineDto(
    val count: Int? = null,
    val max: Int? = null,
    val ceiling: Int = 0,
    val reference: Int? = null,
    val unlimited: Boolean = false,
    val near: Boolean = false,
    val full: Boolean = false,
) {
    /** 显式标记 unlimited 或未给出 max 时视为不限。 */
    val isUnlimited: Boolean get() = unlimited || max == null
}
