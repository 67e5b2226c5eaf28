package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** 谁对舞台说了什么话。[fromId] 可能为空。 */
@Serializable
data class StageNote(
    val id: String = "",
    val fromName: String = "",
    val text: String = "",
    val sentAt: String = "",
    val fromId: String? = null
)
