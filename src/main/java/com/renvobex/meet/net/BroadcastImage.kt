/*
 * Serializable image reference; decoding needs only id, and title and thumbUrl fall back to their
 * defaults when absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastImage(
    val id: String,
    val title: String = "",
    val thumbUrl: String? = null,
)
