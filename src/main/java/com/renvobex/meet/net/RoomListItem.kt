/*
 * One serializable room entry: decoding requires publicId and title; status defaults to live,
 * others to null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class RoomListItem(
    val publicId: String,
    val title: String,
    val startedAt: String? = null,
    val ownerName: String? = null,
    val present: Int? = null,
    val status: String = "live",
    val startsAt: String? = null,
)
