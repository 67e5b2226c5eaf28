/*
 * Serializable holder of a server URL and token, plus a private expiry string.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class LiveKitInfo(val url: String, val token: String, private val expiresAt: String = "")
