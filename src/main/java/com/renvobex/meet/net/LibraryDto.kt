/*
 * Wraps library items; a missing items field decodes as an empty list.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class LibraryDto(
    val items: List<LibraryItem> = emptyList(),
)
