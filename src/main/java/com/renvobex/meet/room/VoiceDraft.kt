/*
 * Holds a recovered recording file with its key and duration.
 */
package com.renvobex.meet.room

import java.io.File

data class VoiceDraft(
    val file: File,
    val key: String,
    val durationMs: Long,
)
