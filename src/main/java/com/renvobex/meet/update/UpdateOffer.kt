package com.renvobex.meet.update

/**
 * An update worth offering. [AppUpdate.offer] builds it only after checking the
 * download URL against the origin.
 */
data class UpdateOffer(
    val latestVersionCode: Int,
    val latestVersionName: String,
    val downloadUrl: String,
)
