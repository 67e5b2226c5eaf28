/*
 * Serializable holder of optional display, pages and video strings; any absent key decodes to
 * null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AssetUrls(
    val display: String? = null,
    val pages: List<String>? = null,
    val video: String? = null,
)
