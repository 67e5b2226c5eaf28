/*
 * Serializable pair of avatar strings; missing fields decode as empty strings.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AvatarDto(
    val src: String = "",
    val srcSmall: String = "",
)
