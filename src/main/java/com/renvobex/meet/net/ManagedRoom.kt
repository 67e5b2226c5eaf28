/*
 * Serializable room record; any field missing from the input takes its default as shown.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/**
 * Private properties are still serialized, but other code cannot read them.
 */
@Serializable
data class ManagedRoom(
    val id: String,
    val publicId: String,
    val title: String,
    val status: String = "draft",
    private val startsAt: String? = null,
    private val accessMode: String = "public",
    private val videoEnabled: Boolean = true,
    val ownerName: String? = null,
)
