/*
 * Serializable banned-person record; missing removedAt decodes as null, other fields as empty.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class BannedPerson(
    val id: String = "",
    val displayName: String = "",
    val removedAt: String? = null,
)
