package com.renvobex.meet.room

/**
 * Counts of reactions *this device* sent, so that its own taps can be shown
 * right away. Entries more than four seconds older than the asked-for second
 * are dropped.
 */
class OwnReactions {
    private val sent = ArrayDeque<Pair<Long, String>>()

    /** Remember one tap of [id] at second [second]. */
    @Synchronized
    fun sent(second: Long, id: String) {
        sent.addLast(second to id)
        // Keep only the 64 newest taps.
        while (sent.size > 64) sent.removeFirst()
    }

    /**
     * Own counts for [second] and the second before it. Counted entries are
     * removed, and what has aged out is dropped.
     */
    @Synchronized
    fun takeFor(second: Long): Map<String, Int> {
        // Aged taps are pruned first so they can never be counted. When asked for 100, taps before
        // 96 are dropped.
        sent.removeAll { it.first < second - 4 }
        val out = HashMap<String, Int>()
        val iterator = sent.iterator()
        while (iterator.hasNext()) {
            val (sentAt, id) = iterator.next()
            // When asked for 100, taps at 99 and 100 are counted. Taps from 96 to 98 and later
            // seconds stay queued.
            if (sentAt in (second - 1)..second) {
                out.merge(id, 1, Int::plus)
                // Removing counted taps means each tap is reported only once.
                iterator.remove()
            }
        }
        return out
    }
}
