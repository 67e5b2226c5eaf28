/*
 * Serializable asset reference: only id is required; missing dimension and page fields decode as
 * null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AssetRef(
    val id: String,
    val kind: String = "image",
    val title: String = "",
    val width: Int? = null,
    val height: Int? = null,
    val pageCount: Int? = null,
)
