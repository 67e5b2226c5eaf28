/*
 * Stores the outcome of a GPU probe in a KeyValueStore and ties it to a build key, so results
 * saved under another build key are ignored. Call begin before probing and finish afterwards.
 * begin writes this process's token as a running marker, and finish clears it. If another
 * process's token is still there on a later start, that earlier probe never finished. A
 * ProbeFailed verdict is cached only after FAILURE_LIMIT failures in a row under one build key.
 */
package com.renvobex.meet.effects

class GpuProbeGuard(
    private val store: KeyValueStore,
    private val processToken: String,
    private val buildKey: String,
) {
    data class Info(val renderer: String?, val version: String?)

    sealed interface Verdict {
        data object Unknown : Verdict
        data object Ok : Verdict {
            override fun toString(): String = ""
        }
        data class Refused(val why: GpuRefusal) : Verdict
    }

    /**
     * A marker holding this process's own token means the probe is still running here, so it does
     * not count as interrupted.
     */
    fun interruptedEarlier(): Boolean {
        val pending = store.getString(KEY_RUNNING)
        return pending != null && pending != processToken
    }

    fun cached(): Verdict {
        val stored = store.getString(KEY_VERDICT) ?: return Verdict.Unknown
        // The stored form is "buildKey=value". The split limit of 2 keeps everything after the
        // first '=' as the value.
        val (owner, value) = stored.split('=', limit = 2).let {
            it[0] to it.getOrElse(1) { "" }
        }
        if (owner != buildKey) return Verdict.Unknown
        if (value.isEmpty()) return Verdict.Ok
        // A value that is not a current GpuRefusal name gives Unknown instead of throwing.
        val refusal = runCatching { GpuRefusal.valueOf(value) }.getOrNull() ?: return Verdict.Unknown
        return Verdict.Refused(refusal)
    }

    fun begin() {
        store.putString(KEY_RUNNING, processToken)
    }

    /**
     * The counter is stored as "buildKey=count". A count saved under another key, or one that does
     * not parse, reads as 0.
     */
    fun failuresFor(): Int {
        val pair = store.getString(KEY_FAILURES)?.split('=', limit = 2) ?: return 0
        if (pair.getOrNull(0) != buildKey) return 0
        return pair.getOrNull(1)?.toIntOrNull() ?: 0
    }

    fun finish(verdict: Verdict, info: Info?) {
        if (verdict is Verdict.Refused && verdict.why == GpuRefusal.ProbeFailed) {
            val failures = failuresFor() + 1
            store.putString(KEY_FAILURES, "$buildKey=$failures")
            // For example, the first and second ProbeFailed give counts 1 and 2 and nothing is
            // cached, so the probe runs again next time. The third gives 3, and
            // Refused(ProbeFailed) is saved.
            if (failures < FAILURE_LIMIT) {
                saveInfo(info)
                clear()
                return
            }
        } else {
            store.putString(KEY_FAILURES, null)
        }
        val serialized = when (verdict) {
            Verdict.Ok -> ""
            is Verdict.Refused -> verdict.why.name
            // Unknown is never saved. Only the running marker is cleared.
            Verdict.Unknown -> {
                clear()
                return
            }
        }
        store.putString(KEY_VERDICT, "$buildKey=$serialized")
        saveInfo(info)
        clear()
    }

    fun info(): Info? {
        val stored = store.getString(KEY_INFO) ?: return null
        // Info is stored as renderer and version on separate lines, and an empty part reads back
        // as null.
        val (renderer, version) = stored.split('\n').let {
            it.getOrNull(0).orEmpty() to it.getOrNull(1).orEmpty()
        }
        return Info(renderer.ifEmpty { null }, version.ifEmpty { null })
    }

    private fun saveInfo(info: Info?) {
        info ?: return
        store.putString(KEY_INFO, "${info.renderer.orEmpty()}\n${info.version.orEmpty()}")
    }

    private fun clear() {
        store.putString(KEY_RUNNING, null)
    }

    companion object {
        private const val KEY_RUNNING = "gpu_probe_running"
        private const val KEY_VERDICT = "gpu_verdict"
        private const val KEY_INFO = "gpu_info"
        private const val KEY_FAILURES = "gpu_probe_failures"
        private const val FAILURE_LIMIT = 3
        /**
         * The fingerprint hash is masked to an unsigned 32-bit value, so a hash of -1 becomes
         * 4294967295. A null fingerprint is hashed as an empty string.
         */
        fun keyFor(versionCode: Int, fingerprint: String?): String =
            "$versionCode/${(fingerprint.orEmpty().hashCode().toLong() and 0xffffffffL)}"
    }
}
