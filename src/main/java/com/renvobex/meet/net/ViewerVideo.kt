/*
 * Two serializable viewer video flags, each false when absent from input.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class ViewerVideo(
    val enabled: Boolean = false,
    val available: Boolean = false,
)
