package com.renvobex.meet.diag

import kotlinx.serialization.Serializable

/** A captured report waiting for delivery. */
@Serializable
data class QueuedDiag(
    val id: String,
    val queuedAtMs: Long,
    val attempts: Int = 0,
    val report: DiagReport,
)
