/*
 * Keeps the microphone matching a wanted on/off state by running one backend toggle at a time and
 * retrying failed turn-ons with backoff. request updates or checks wanted, then joins an identical
 * in-flight Op or cancels a differing one before launching run on the scope and awaiting its
 * result. run checks staleness against the backend epoch and the current op, and records a
 * MicAttempt for turn-on requests. Failures pass to technicalFailure, which starts a retry
 * coroutine that calls request again. wanted, failingSince and failures are shared by request, run
 * and that coroutine; forget and mediaClosed cancel the retry.
 */
package com.renvobex.meet.session

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Desired mic + retry. One in-flight op; a newer request supersedes it.
 *
 * Stale: checked around the op against the backend epoch and the current op.
 * Retry: unlimited attempts bounded by a 30s outage deadline, after which
 * the controller gives up.
 */
class MicController(
    private val scope: CoroutineScope,
    private val backend: Backend,
    private val clock: () -> Long,
) {
    /**
     * An epoch of 0 makes request return Skipped without touching the backend.
     */
    interface Backend {
        fun epoch(): Int
        suspend fun setEnabled(epoch: Int, enabled: Boolean): Boolean
        fun liveOn(): Boolean
        fun record(attempt: MicAttempt)
        fun retried(outcome: Outcome)
        fun canRetry(): Boolean
    }

    enum class Outcome { Done, Retrying, GaveUp, PermissionLost, Stale, Superseded, Skipped }

    companion object {
        /** Backoff per consecutive failure; the last value repeats. */
        private val RETRY_DELAYS_MS = longArrayOf(2_000, 5_000, 10_000)
    }

    /**
     * The result is completed either by the op's own launched job or, as Superseded, by whichever
     * call replaces it; startedAt and prelude are used only when target is true.
     */
    class Op(
        val target: Boolean,
        val epoch: Int,
        val result: CompletableDeferred<Outcome>,
        val startedAt: Long?,
        val prelude: List<Pair<MicStage, Long>>,
        var job: Job? = null,
    )

    var wanted: Boolean = false
        private set
    var failingSince: Long? = null
        private set
    private var failures = 0

    private var current: Op? = null
    private var retryJob: Job? = null
    private var nextAttemptId = 0
    var lastAttempt: MicAttempt? = null
        private set

    private suspend fun await(op: Op): Outcome =
        try {
            op.result.await()
        } catch (cancelled: CancellationException) {
            // Only the caller's own cancellation propagates; a cancelled op reads as superseded.
            if (!coroutineContext.isActive) throw cancelled
            Outcome.Superseded
        }

    private suspend fun run(op: Op): Outcome {
        val attempt =
            if (op.target) {
                MicAttempt(
                    ++nextAttemptId,
                    op.startedAt ?: clock(),
                ).also {
                    lastAttempt = it
                    for ((stage, value) in op.prelude) it.mark(stage, value)
                }
            } else {
                null
            }
        attempt?.mark(MicStage.PublishRequested, clock())
        val accepted: Boolean? =
            try {
                // Bounded wait for the SDK; null means it timed out.
                withTimeoutOrNull(20_000) {
                    backend.setEnabled(op.epoch, op.target)
                }
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (permission: SecurityException) {
                // Permission loss clears wanted, so no retry is scheduled and later non-forced
                // turn-on requests are skipped.
                if (stale(op)) return Outcome.Stale
                attempt?.finish(MicVerdict.NeverOpened, MicCause.Permission, clock())?.let(backend::record)
                wanted = false
                failingSince = null
                return Outcome.PermissionLost
            } catch (_: Exception) {
                // A thrown SDK exception is a technical refusal.
                false
            }
        // Checked after the suspension because the epoch or the current op may have changed while
        // the backend call was pending.
        if (stale(op)) {
            attempt?.finish(MicVerdict.Stale, MicCause.OldRoom, clock())?.let(backend::record)
            return Outcome.Stale
        }
        if (op.target) {
            attempt?.mark(MicStage.SdkResult, clock())
            // Acceptance alone is not enough; the backend must also report the mic live.
            val proven = accepted == true && backend.liveOn()
            if (proven) {
                attempt?.mark(MicStage.TrackPublished, clock())
                attempt?.let(backend::record)
                failingSince = null
                failures = 0
                return Outcome.Done
            }
            // accepted is null only on the 20s timeout; false covers both a refusal and a thrown
            // exception.
            val cause = if (accepted == null) MicCause.Timeout else MicCause.SdkRefused
            attempt?.finish(MicVerdict.NeverOpened, cause, clock())?.let(backend::record)
            return technicalFailure()
        }
        // Turn-off result is ignored; if the mic is still live, one more disable is sent and its
        // failure swallowed.
        if (!backend.liveOn()) return Outcome.Done
        runCatching { backend.setEnabled(op.epoch, false) }
        return Outcome.Done
    }

    private fun stale(op: Op): Boolean = backend.epoch() != op.epoch || current !== op

    /** Schedules a retry with backoff unless the mic is no longer wanted or the outage outlives 30s. */
    private fun technicalFailure(): Outcome {
        val started = clock()
        // failingSince is set on the first failure of an outage and kept across retries, so the
        // 30s limit counts from that first failure.
        val since = failingSince ?: started.also { failingSince = it }
        if (!wanted) return Outcome.Superseded
        if (started - since >= 30_000L) {
            wanted = false
            failingSince = null
            failures = 0
            return Outcome.GaveUp
        }
        val delayMs =
            RETRY_DELAYS_MS[if (failures <= RETRY_DELAYS_MS.lastIndex) failures else RETRY_DELAYS_MS.lastIndex]
        failures++
        retryJob?.cancel()
        retryJob =
            scope.launch {
                delay(delayMs)
                while (wanted) {
                    // A null failingSince means success, forget or a forced request ended the
                    // outage, so this retry quits.
                    val generationSince = failingSince ?: return@launch
                    if (backend.canRetry()) {
                        // Not forced, so it is Skipped if wanted was cleared during the delay.
                        val outcome = request(target = true, forceNow = false)
                        backend.retried(outcome)
                        return@launch
                    }
                    val now = clock()
                    // While the backend cannot retry, this polls every second until the same 30s
                    // deadline is reached.
                    if (now - generationSince >= 30_000L) {
                        wanted = false
                        failingSince = null
                        failures = 0
                        backend.retried(Outcome.GaveUp)
                        return@launch
                    }
                    delay(1_000)
                }
            }
        return Outcome.Retrying
    }

    /**
     * Stops retrying but leaves any in-flight op running.
     */
    fun forget() {
        wanted = false
        failingSince = null
        failures = 0
        retryJob?.cancel()
        retryJob = null
    }

    /**
     * Completing the stranded result lets its waiters return Superseded; wanted is kept, so a
     * later verify can restore the mic.
     */
    fun mediaClosed() {
        retryJob?.cancel()
        retryJob = null
        current?.let { stranded ->
            stranded.job?.cancel()
            stranded.result.complete(Outcome.Superseded)
        }
        current = null
    }

    /** Apply the user's requested state; dedup concurrent identical calls. */
    suspend fun request(target: Boolean, forceNow: Boolean, startedAt: Long? = null, prelude: List<Pair<MicStage, Long>> = emptyList()): Outcome {
        // A forced request is the user's choice and resets the outage; a non-forced turn-on is
        // dropped once the mic is no longer wanted.
        if (forceNow) {
            wanted = target
            failingSince = null
            failures = 0
            retryJob?.cancel()
            retryJob = null
        } else if (target && !wanted) {
            return Outcome.Skipped
        }
        val epoch = backend.epoch()
        if (epoch == 0) return Outcome.Skipped
        current?.takeIf { it.result.isActive }?.let { active ->
            if (active.target == target && active.epoch == epoch) return await(active)
            active.job?.cancel()
            active.result.complete(Outcome.Superseded)
            // Waits for the cancelled job to finish so two backend calls never overlap.
            active.job?.join()
        }
        val result = CompletableDeferred<Outcome>()
        val op = Op(target, epoch, result, startedAt, prelude)
        // Set before launch so that stale() inside run sees this op as current.
        current = op
        op.job =
            scope.launch {
                result.complete(run(op))
            }

        return await(op)
    }

    /** Re-requests the wanted state when the live state differs from it. */
    suspend fun verify(): Outcome =
        when {
            // A non-forced request leaves wanted and the outage state as they are.
            wanted && !backend.liveOn() -> request(target = true, forceNow = false)
            !wanted && backend.liveOn() -> request(target = false, forceNow = false)
            else -> Outcome.Done
        }
}
