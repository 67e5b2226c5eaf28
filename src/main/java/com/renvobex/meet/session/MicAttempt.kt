package com.renvobex.meet.session

import java.util.LinkedHashMap

/**
 * One mic-capture attempt: the time each stage was reached, relative to the
 * start, plus the verdict and its cause once settled.
 */
class MicAttempt(private val id: Int, private val startedAt: Long) {

    /** The settled verdict, or null while still watching. */
    var verdict: MicVerdict? = null
        private set

    /** Why it is not clean, or MicCause.None when it is. */
    var cause: MicCause = MicCause.None
        private set

    /**
     * Insertion order is kept, so line() lists stages in the order they were first reached.
     */
    private val stages = LinkedHashMap<MicStage, Long>()

    fun has(stage: MicStage): Boolean = stages.containsKey(stage)

    /**
     * Settles the verdict and its cause. A verdict other than Flowing is final;
     * later calls leave it as it is.
     */
    fun finish(v: MicVerdict, c: MicCause, at: Long): MicAttempt {
        // Flowing stays open so a later verdict such as AudioThenDropped can replace it; any other
        // verdict is final.
        if (this.verdict != null && this.verdict != MicVerdict.Flowing) return this
        this.verdict = v
        this.cause = c
        // On a repeated Flowing call, SdkResult keeps its first time because mark() ignores stages
        // already set.
        mark(
            if (v == MicVerdict.AudioThenDropped) MicStage.Dropped else MicStage.SdkResult,
            at,
        )
        return this
    }

    /** Records a stage once; the first moment wins and negative offsets count as 0. */
    fun mark(stage: MicStage, at: Long) {
        if (stage in stages) return
        val delta = at - startedAt
        // E.g. startedAt 1000 and at 950 give 0; at 1250 gives 250.
        stages[stage] = if (delta < 0) 0 else delta
    }

    /** Single-line summary, e.g. mic attempt=1 verdict=Pending cause=None. */
    fun line(): String = buildString {
        append("mic attempt=").append(id)
        append(" verdict=").append(verdict?.name ?: "Pending")
        append(" cause=").append(cause.name)
        for ((stage, at) in stages) append(' ').append(stage.name).append('=').append(at)
    }
}
