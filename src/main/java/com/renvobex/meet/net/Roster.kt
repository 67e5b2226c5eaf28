/*
 * Serializable roster grouping managers, speakers and listeners, alongside presence and an integer
 * listenersHidden.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields missing from decoded input become empty lists, zero or a
 * fresh Presence.
 */
@Serializable
data class Roster(
    val presence: Presence = Presence(),
    val managers: List<RosterPerson> = emptyList(),
    val speakers: List<RosterPerson> = emptyList(),
    val listeners: List<RosterListener> = emptyList(),
    val listenersHidden: Int = 0,
)
