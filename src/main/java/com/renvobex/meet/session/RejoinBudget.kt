package com.renvobex.meet.session

/**
 * A sliding-window rejoin budget: at most [maxAttempts] starts within
 * [windowMs].
 */
class RejoinBudget(
    private val maxAttempts: Int = 8,
    private val windowMs: Long = 5 * 60 * 1_000L,
) {
    private val starts = ArrayDeque<Long>()

    /** Records a start at [now] if the budget still allows one. */
    fun tryStart(now: Long): Boolean {
        if (used(now) >= maxAttempts) return false
        starts.addLast(now)
        return true
    }

    fun used(now: Long): Int {
        // A start expires exactly windowMs later. Pruning stops at the first unexpired entry, so
        // starts must arrive in non-decreasing time order.
        while (starts.isNotEmpty() && now - starts.first() >= windowMs) {
            starts.removeFirst()
        }
        return starts.size
    }

    fun reset() = starts.clear()
}
