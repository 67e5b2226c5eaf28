/*
 * Bundles room, requests, participants, viewer permissions, open question count and bans into one
 * serializable value.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when any key is absent.
 */
@Serializable
data class ModSnapshot(
    val room: ModRoom = ModRoom(),
    val requests: List<ModRequest> = emptyList(),
    val participants: List<ModParticipant> = emptyList(),
    val viewer: ModViewer = ModViewer(),
    val openQuestions: Int = 0,
    val banned: List<BannedPerson> = emptyList(),
)
