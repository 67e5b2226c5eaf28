package com.renvobex.meet.room

import java.security.SecureRandom

object VoiceRules {
    val RETRY_DELAYS_MS = longArrayOf(2_000, 5_000, 12_000)
    /**
     * Accepts 16 to 80 URL-safe characters; a default newKey gives 32 hex characters, so it
     * passes.
     */
    val KEY_RE = Regex("^[A-Za-z0-9_-]{16,80}$")
    private val random = SecureRandom()
    // Lower-case hex of the given bytes; by default 16 fresh random bytes.
    fun newKey(bytes: ByteArray = ByteArray(16).also(random::nextBytes)): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    // Recording cap in milliseconds; missing or out-of-range limits fall back to 180 seconds.
    fun capMs(maxDurationSeconds: Int?): Long = ((maxDurationSeconds ?: 180).takeIf { it in 1..3_600 } ?: 180) * 1_000L
}
