/*
 * Serializable canManage flag, which decodes to false when the field is missing.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class PresenterView(val canManage: Boolean = false)
