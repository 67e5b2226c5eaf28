/*
 * Serializable playout state that defaults to idle, with no question and no error.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
data class VoicePlayoutDto(
    val questionId: String? = null,
    val status: String = "idle",
    val error: String? = null,
) {
    /**
     * Gives questionId only while status is "starting" or "playing"; any other status, such as
     * "idle", gives null.
     */
    val activeId: String? get() =
        if (status == "starting" || status == "playing") questionId else null
}
