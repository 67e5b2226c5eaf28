/*
 * Holds one room's fields for kotlinx.serialization; every property has a default, so a payload
 * without a field still decodes, e.g. a missing status becomes draft.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AdminRoomDto(
    val id: String = "",
    val publicId: String = "",
    val title: String = "",
    val description: String = "",
    val status: String = "draft",
    val accessMode: String = "public",
    val hasAccessCode: Boolean = false,
    val questionsEnabled: Boolean = true,
    val guestsAllowed: Boolean = true,
    val videoEnabled: Boolean = true,
)
