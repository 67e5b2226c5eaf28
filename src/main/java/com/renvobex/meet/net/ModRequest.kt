/*
 * Serializable request record with participant details and an optional avatar.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; the other absent keys fall back to empty strings or null.
 */
@Serializable
data class ModRequest(
    val id: String,
    val participantId: String = "",
    val displayName: String = "",
    val createdAt: String = "",
    val avatar: AvatarDto? = null,
)
