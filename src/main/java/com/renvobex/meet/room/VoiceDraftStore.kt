/*
 * Keeps one voice draft as an audio file plus a two-line key and duration metadata file, and loads
 * it back only when both are valid.
 */
package com.renvobex.meet.room

import java.io.File

/** Recovery file for one voice draft; metadata is written to a temporary file and renamed into place. */
class VoiceDraftStore(private val dir: File) {
    private val meta get() = File(dir, "voice-question.meta")
    val audioFile get() = File(dir, "voice-question.m4a")

    fun load(): VoiceDraft? = try {
        if (!meta.isFile) null else meta.readLines().let { lines ->
            val key = lines.getOrNull(0)?.trim().orEmpty()
            val duration = lines.getOrNull(1)?.trim()?.toLongOrNull()
            // A bad key, an unparsable duration, or missing or empty audio yields null, so a
            // half-written draft is ignored.
            if (!VoiceRules.KEY_RE.matches(key) || duration == null || !audioFile.isFile || audioFile.length() == 0L) null
            else VoiceDraft(audioFile, key, duration)
        }
    } catch (_: Exception) { null }

    fun commit(key: String, durationMs: Long) {
        require(VoiceRules.KEY_RE.matches(key))
        dir.mkdirs()
        val tmp = File(dir, "voice-question.meta.tmp")
        tmp.outputStream().use { it.write("$key\n$durationMs\n".toByteArray()) }
        // If renaming over existing metadata fails, the old file is deleted and the rename is
        // tried once more.
        if (!tmp.renameTo(meta)) {
            meta.delete()
            tmp.renameTo(meta)
        }
    }

    fun clear() {
        meta.delete()
        audioFile.delete()
        File(dir, "voice-question.meta.tmp").delete()
    }
}
