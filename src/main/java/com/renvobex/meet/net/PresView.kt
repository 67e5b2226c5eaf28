/*
 * Serializable page number, defaulting to zero when the field is missing.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class PresView(val page: Int = 0)
