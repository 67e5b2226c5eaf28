/*
 * Wraps an optional Me, so a payload without a me field decodes to null.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class MeDto(val me: Me? = null)
