package com.renvobex.meet.auth

import java.security.SecureRandom

/** The key that makes a refresh idempotent: 32 random hex digits. */
object RetryKey {
    private val random = SecureRandom()

    fun generate(): String {
        val bytes = ByteArray(16).also { random.nextBytes(it) }
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
