/*
 * Listener entry with only a name and an optional avatar, each falling back to empty or null when
 * absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class RosterListener(
    val name: String = "",
    val avatar: AvatarDto? = null,
)
