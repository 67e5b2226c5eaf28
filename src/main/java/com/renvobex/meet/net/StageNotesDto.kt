package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** 舞台纸条 + 已读回执。 */
@Serializable
data class StageNotesDto(
    val notes: List<StageNote> = emptyList(),
    val receipts: List<StageReceipt> = emptyList()
)
