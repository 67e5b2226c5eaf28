/*
 * Serializable cover record; absent fields decode to empty strings and zero sizes.
 */
package com.renvobex.meet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoomCoverDto(
    val src: String = "",
    @SerialName("srcMobile") val srcMobile: String = "",
    val width: Int = 0,
    val height: Int = 0,
)
