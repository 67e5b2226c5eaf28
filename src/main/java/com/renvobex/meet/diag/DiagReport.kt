package com.renvobex.meet.diag

import com.renvobex.meet.net.appJson
import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * A diagnostic report, serialized to JSON via [toJson].
 */
@Serializable
data class DiagReport(
    val kind: String,
    val appVersion: String,
    val versionCode: Int,
    val manufacturer: String,
    val model: String,
    val sdkInt: Int,
    val gpuRenderer: String? = null,
    val gpuVersion: String? = null,
    val effectMode: String? = null,
    val happenedAt: String,      // ISO-8601, see isoOf
    val trace: String,
) {
    /**
     * Encodes with the shared appJson configuration, the same one DiagStore uses when it stores
     * reports inside its queue.
     */
    fun toJson(): String = appJson.encodeToString(serializer(), this)

    /**
     * Instant.toString gives UTC with a trailing Z; for example, 0 becomes 1970-01-01T00:00:00Z.
     */
    companion object {
        /** Epoch-millis -> the ISO-8601 `happenedAt` string. */
        fun isoOf(epochMs: Long): String = Instant.ofEpochMilli(epochMs).toString()
    }
}
