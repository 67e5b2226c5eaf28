/*
 * Entry used for managers and speakers, with string id, identity and name, an optional avatar and
 * SpeakingTimer, and an acting flag that defaults to false.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class RosterPerson(
    val id: String = "",
    val identity: String = "",
    val name: String = "",
    val avatar: AvatarDto? = null,
    val acting: Boolean = false,
    val timer: SpeakingTimer? = null,
)
