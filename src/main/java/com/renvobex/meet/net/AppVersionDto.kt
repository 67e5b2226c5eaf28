/*
 * Serializable app version record; every property has a default, so keys missing from a payload
 * decode as empty, zero or false.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class AppVersionDto(
    val platform: String = "",
    val latestVersionName: String = "",
    val latestVersionCode: Int = 0,
    val minimumSupportedVersionCode: Int = 0,
    val downloadUrl: String = "",
    val releaseNotes: String = "",
    val updateAvailable: Boolean = false,
    val updateRequired: Boolean = false,
    val message: String = "",
)
