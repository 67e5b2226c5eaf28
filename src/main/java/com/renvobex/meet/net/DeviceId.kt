package com.renvobex.meet.net

import java.security.SecureRandom

// Stable device identity, read from an injected store and minted on first use.
object DeviceId {
    /**
     * A fresh id is 32 hex characters, inside the 16 to 64 range, so a written-back id passes this
     * check on the next read.
     */
    private val VALID = Regex("^[A-Za-z0-9_-]{16,64}$")

    // Mint a fresh 16-byte hex id from the given RNG.
    fun fresh(random: SecureRandom = SecureRandom()): String =
        ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    // Returns a supplier that reads the stored id once, replacing a missing or invalid one with a fresh
    // id that is written back; the result is cached for later calls. Store failures are ignored.
    fun provider(
        read: () -> String?,
        write: (String) -> Unit,
    ): () -> String {
        var cached: String? = null
        return {
            cached ?: run {
                var id = runCatching { read() }.getOrNull()
                if (id == null || !VALID.matches(id)) {
                    id = fresh()
                    // If the write fails, the id is still cached and returned by this supplier but
                    // is not stored.
                    runCatching { write(id) }
                }
                cached = id
                id
            }
        }
    }
}
