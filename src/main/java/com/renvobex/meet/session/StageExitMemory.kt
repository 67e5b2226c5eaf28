package com.renvobex.meet.session

/**
 * Remembers, per room, the instant a stage exit was observed.
 */
class StageExitMemory {
    /** publicId → instant of the observation. */
    private val at = HashMap<String, Long>()

    /** The recorded instant for this room while it is at most a minute old, or null. */
    @Synchronized
    fun gateFor(publicId: String, now: Long): Long? =
        at[publicId]?.takeIf { now - it <= 60_000L }

    /** Records the observation. Never moves a recorded instant backwards. */
    @Synchronized
    fun note(publicId: String, now: Long) {
        // An absent room compares as Long.MIN_VALUE, so the first instant is always recorded.
        // Equal or earlier instants are ignored.
        if ((at[publicId] ?: Long.MIN_VALUE) >= now) return
        at[publicId] = now
    }

    companion object
}
