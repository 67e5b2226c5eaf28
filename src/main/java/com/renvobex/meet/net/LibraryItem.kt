/*
 * Describes one library asset; only assetId is required, and processing is set to "ready" when the
 * field is absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class LibraryItem(
    val assetId: String,
    val kind: String? = null,
    val title: String = "",
    val originalName: String = "",
    val processing: String = "ready",
    val processingError: String? = null,
    val sizeBytes: Long? = null,
)
