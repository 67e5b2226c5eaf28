package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** 某条纸条的已读回执。 */
@Serializable
data class StageReceipt(
    val id: String = "",
    val toName: String = "",
    val readAt: String = ""
)
