/*
 * Serializable prepare state with a required state string; epoch and position default to zero when
 * absent.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class PrepareState(
    val state: String,
    val epoch: Int = 0,
    val position: Int = 0,
)
