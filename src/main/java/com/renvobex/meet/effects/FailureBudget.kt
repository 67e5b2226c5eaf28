package com.renvobex.meet.effects

/// Counts failures toward the point where we stop trying.
class FailureBudget(private val limit: Int = 2) {

    @Volatile
    private var count = 0

    /**
     * With the default limit of 2, the second record() exhausts it.
     */
    val exhausted: Boolean get() = count >= limit

    fun record() {
        count++
    }
}
