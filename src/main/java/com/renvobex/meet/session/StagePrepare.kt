package com.renvobex.meet.session

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Warm preparation of a session's connection, before it goes live: the connection is
 * held muted until [adopt] hands it over.
 */
class StagePrepare(
    /** Lifetime scope of the preparation; every job and timer runs in it. */
    private val scope: CoroutineScope,
    private val deps: Deps,
) {
    enum class Phase {
        /** No preparation has begun. */
        Idle,

        /** The attempt is being negotiated. */
        Preparing,

        /** No place yet; asked again every 20s while waiting. */
        Waitlisted,

        /** A place is granted; the connection is forming. */
        Connecting,

        /** Connected; waiting for audio on this connection. */
        Verifying,

        /** Connected; [View.live] tells whether the connection is unmuted. */
        Ready,

        /** The place was lost; a retry is scheduled. */
        Recovering,

        /** Recovery gave up; [View.error] holds the reason. */
        Failed,

        /** The connection was handed over by [adopt]. */
        Adopted,
    }

    /**
     * Refused comes from a conflict or stale_epoch code and may end the place; Failed, a timeout
     * or other error, is retried.
     */
    enum class Beat { Ok, Refused, Failed }

    data class View(
        val phase: Phase = Phase.Idle,
        /** Whether the connection is unmuted. */
        val live: Boolean = false,
        /** Waitlist position from the last waitlisted answer. */
        val position: Int? = null,
        /** Epoch of the granted place. */
        val epoch: Int? = null,
        /** Reason of the last loss. */
        val error: String? = null,
    )

    /** What [Deps.call] answers; transport failures are thrown instead. */
    sealed class Answer {
        object Done : Answer()

        /** A place granted under an epoch, with the connection's url and token. */
        data class Grant(
            val state: String,
            val epoch: Int,
            val leaseMs: Long,
            val url: String,
            val token: String,
        ) : Answer()

        /** No place yet; [position] in line. */
        data class Waitlisted(val position: Int) : Answer()
    }

    /** What the preparation needs from the app. */
    interface Deps {
        /** POST asks for a place, DELETE releases the one under [epoch]. */
        suspend fun call(method: String, epoch: Int?, attemptId: String?): Answer

        /** Renews the lease of the place under [epoch]. */
        suspend fun beat(epoch: Int, heartbeatFresh: Boolean)

        fun setBroadcastQuiet(active: Boolean)

        /** Whether the session still waits for this place; true makes a refused beat a lost lease. */
        suspend fun stillWaiting(): Boolean
        fun makeConnection(url: String, token: String): Connection

        /** Randomness of the recovery wait. */
        fun random(): Double = Math.random()
        /**
         * Milliseconds; the recovery window is measured with it.
         */
        fun now(): Long

        fun report(event: String, values: String = "")
        fun onChange(view: View)
    }

    /**
     * The connection being prepared. [connect] throws when it cannot be formed; [onLost]
     * fires when it is gone; [onInterruption] reports interruptions (true) and resumptions
     * (false); [receivingAudio] tells whether audio arrives within the given time.
     */
    interface Connection {
        suspend fun connect()
        fun close()
        fun silence()
        fun unsilence()
        val connected: Boolean
        fun onLost(callback: () -> Unit)
        fun onInterruption(callback: (interrupted: Boolean) -> Unit)
        suspend fun receivingAudio(withinMs: Long): Boolean
    }

    class Failure(val code: String) : Exception(code)

    var view = View()
        private set
    private var attemptId: String? = null

    /** The connection being prepared, until it is adopted or dropped. */
    private var conn: Connection? = null

    /**
     * Generation of the preparation; bumping it invalidates pending work, which checks it
     * before acting.
     */
    private var gen = 0

    /** Times of recent recoveries, at most three in five minutes. */
    private val recoveries = ArrayList<Long>()
    private val timers = HashSet<Job>()
    /**
     * Lease losses since the last good beat; reset by a good beat, a fresh start and stop.
     */
    private var leaseLostRun = 0

    private fun set(transform: (View) -> View) {
        view = transform(view)
        deps.onChange(view)
    }

    private fun clearTimers() {
        for (timer in timers) timer.cancel()
        timers.clear()
    }

    /** Runs [fn] once after [ms]; cancelled by [clearTimers]. */
    private fun later(ms: Long, fn: suspend () -> Unit) {
        lateinit var job: Job
        job = scope.launch {
            delay(ms)
            timers.remove(job)
            // fn runs in its own job, already removed from timers, so a clearTimers inside fn (as
            // prepare and lost do) cannot cancel fn itself.
            scope.launch { fn() }
        }
        timers.add(job)
    }

    /** Mutes and closes the connection, ignoring close errors. */
    private fun dropConnection() {
        val connection = conn ?: return
        // conn is cleared before closing, so the callbacks' conn identity checks ignore anything
        // the closing connection fires.
        conn = null
        connection.silence()
        runCatching { connection.close() }
    }

    /** Beats every third of the lease (at least 5s); a failed beat is retried sooner, fresh. */
    private fun heartbeat(g: Int, epoch: Int, leaseMs: Long, delayMs: Long? = null, fresh: Boolean = false) {
        // Example: leaseMs 30000 beats every 10000ms; leaseMs 9000 hits the 5000ms floor.
        val every = maxOf(5000L, leaseMs / 3)
        later(delayMs ?: every) {
            if (g != gen || conn == null) return@later
            val beat = beatOnce(epoch, fresh)
            if (g != gen) return@later
            when (beat) {
                Beat.Ok -> {
                    leaseLostRun = 0
                    heartbeat(g, epoch, leaseMs)
                }

                Beat.Refused -> placeRefused(g)

                // Example: with a 10000ms interval a failed beat is retried after 3000ms.
                Beat.Failed -> heartbeat(g, epoch, leaseMs, minOf(every, 3000L), fresh = true)
            }
        }
    }

    /** An immediate fresh beat under the current epoch. */
    private suspend fun beatNow(g: Int) {
        val epoch = view.epoch ?: return
        val beat = beatOnce(epoch, true)
        if (g != gen) return
        if (beat == Beat.Ok) leaseLostRun = 0
        if (beat == Beat.Refused) placeRefused(g)
    }

    private suspend fun beatOnce(epoch: Int, fresh: Boolean): Beat =
        try {
            // Each catch order below matters: TimeoutCancellationException is a
            // CancellationException, so its catch must come before the one that rethrows
            // cancellation.
            withTimeout(7000) { deps.beat(epoch, fresh) }
            Beat.Ok
        } catch (_: TimeoutCancellationException) {
            deps.report("beat", "timeout")
            Beat.Failed
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            when ((e as? Failure)?.code) {
                "conflict", "stale_epoch" -> Beat.Refused
                else -> Beat.Failed
            }
        }

    /**
     * A refused beat counts as a lost lease only while the session still waits for this
     * place; if that cannot be asked, it is assumed to wait.
     */
    private suspend fun placeRefused(g: Int) {
        val waiting = try {
            deps.stillWaiting()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            true
        }
        if (g != gen) return
        // A lookup error counts as still waiting, so the refusal becomes a lost lease.
        if (waiting) lost("lease_lost") else deps.report("place refused after a decision: the session decides")
    }

    private suspend fun prepare() {
        // Bumping gen voids timers and callbacks of the previous attempt.
        val g = ++gen
        clearTimers()
        set { it.copy(phase = Phase.Preparing, error = null) }
        deps.report("prepare")
        val answer = try {
            deps.call("POST", null, attemptId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failure of a superseded attempt is dropped.
            if (g != gen) return
            lost((e as? Failure)?.code ?: "prepare_failed")
            return
        }
        if (g != gen) return

        when (answer) {
            is Answer.Waitlisted -> {
                set { it.copy(phase = Phase.Waitlisted, live = false, position = answer.position) }
                // The retry runs only if nothing moved the phase on meanwhile.
                later(20000) { if (view.phase == Phase.Waitlisted) prepare() }
            }
            is Answer.Grant -> {
                dropConnection()
                if (g != gen) return
                val connection = deps.makeConnection(answer.url, answer.token)
                // Muted before it is stored, so it stays silent until verify hears audio.
                connection.silence()
                conn = connection
                set { it.copy(phase = Phase.Connecting, position = null, epoch = answer.epoch) }
                deps.report("connect", "epoch=${answer.epoch}")
                try {
                    // A TimeoutCancellationException here is a CancellationException too, so it is
                    // caught before the rethrow.
                    withTimeout(15000) { connection.connect() }
                } catch (_: TimeoutCancellationException) {
                    if (g == gen) lost("connect_timeout")
                    return
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    if (g == gen) lost("connect_failed")
                    return
                }
                // connect suspended; a loss, dispose or newer attempt may have replaced or dropped
                // conn meanwhile.
                if (g != gen || conn !== connection) return
                connection.onLost {
                    // Events are ignored once this connection is no longer conn or has been
                    // adopted.
                    if (conn === connection && view.phase != Phase.Adopted) {
                        scope.launch { if (g == gen && conn === connection) lost("connection_lost") }
                    }
                }
                connection.onInterruption { down ->
                    if (conn === connection && view.phase != Phase.Adopted) {
                        scope.launch { interrupted(g, connection, down) }
                    }
                }
                heartbeat(g, answer.epoch, answer.leaseMs)
                verify(g, connection)
            }
            else -> lost("prepare_failed")
        }
    }

    private suspend fun interrupted(g: Int, connection: Connection, down: Boolean) {
        if (g != gen || conn !== connection) return
        if (!down) {
            deps.report("resumed")
            // After a resumption the lease is renewed at once, then a muted Ready connection is
            // verified again.
            beatNow(g)
            if (g != gen || conn !== connection) return
            if (view.phase == Phase.Ready && !view.live) verify(g, connection)
            return
        }
        deps.report("interrupted")
        // setBroadcastQuiet(true) pairs with the connection going live; every path that mutes
        // calls it with false.
        if (view.live) {
            // Mute at once; the next resumption verifies again.
            deps.setBroadcastQuiet(false)
            connection.silence()
            set { it.copy(live = false) }
        }
    }

    /**
     * The place was lost: retries after a growing random delay, and gives up after three
     * recoveries in five minutes or a second lease loss in a row.
     */
    private fun lost(reason: String) {
        deps.report("lost", reason)
        deps.setBroadcastQuiet(false)
        set { it.copy(live = false) }
        dropConnection()
        val now = deps.now()
        recoveries.removeAll { now - it >= 300_000 } // recoveries: 3 in 5 minutes
        if (reason == "lease_lost") leaseLostRun++

        if (recoveries.size >= 3 || leaseLostRun > 1) {
            gen++
            clearTimers()
            set { it.copy(phase = Phase.Failed, epoch = null, error = reason) }
            return
        }
        recoveries.add(now)
        val g = ++gen
        clearTimers()
        set { it.copy(phase = Phase.Recovering, error = reason) }
        // recoveries.size is at least 1 here. Example: the first retry waits 500 to 1500ms, the
        // third 1500 to 4500ms.
        later(((deps.random() * 1000 + 500) * recoveries.size).toLong()) {
            if (g == gen) prepare()
        }
    }

    /** Unmutes the connection once audio is heard on it; otherwise checks again in 5s. */
    private suspend fun verify(g: Int, connection: Connection) {
        set { it.copy(phase = Phase.Verifying) }

        val proven = connection.receivingAudio(3000)
        if (g != gen || conn !== connection) return
        if (proven) {
            deps.setBroadcastQuiet(true)
            connection.unsilence()
            set { it.copy(phase = Phase.Ready, live = true) }
            deps.report("first_media")
        } else {
            // Nothing heard yet: stay muted and check the same connection again in 5s.
            set { it.copy(phase = Phase.Ready, live = false) }
            later(5000) {
                // Only a Ready connection that is still muted is rechecked; a resumption can
                // verify it sooner.
                if (g == gen && view.phase == Phase.Ready && !view.live) verify(g, connection)
            }
        }
    }

    /**
     * Hands the connection over, unmuted, while verifying or ready and still connected;
     * otherwise returns null.
     */
    fun adopt(): Connection? {
        val connection = conn
        if (!adoptable(view.phase)) return null
        if (connection === null || !connection.connected) return null
        // gen is bumped and conn cleared, so pending work stops and neither dispose nor stop
        // closes the handed-over connection.
        ++gen
        clearTimers() // every one for the preparation -- beats and pending rechecks alike
        conn = null
        if (!view.live) {
            deps.setBroadcastQuiet(true)
            connection.unsilence()
        }
        set { it.copy(phase = Phase.Adopted, live = true) }
        deps.report("adopted")
        return connection
    }

    /** Cancels pending work and drops the connection. No network action. */
    fun dispose() {
        ++gen
        clearTimers()
        dropConnection()
    }

    /** Returns to idle after an adoption. */
    fun reset() {
        if (view.phase == Phase.Adopted) set { View() }
    }

    fun start(attemptId: String?) {
        // Any other phase means an attempt is under way or a connection is held or adopted; the
        // call is ignored.
        if (view.phase !in setOf(Phase.Idle, Phase.Waitlisted, Phase.Failed)) return
        // A null attemptId keeps the previous one.
        attemptId?.let { this.attemptId = it }

        // A fresh start, unlike a waitlist retry, clears the lease-loss count.
        if (view.phase != Phase.Waitlisted) leaseLostRun = 0
        // From Waitlisted this asks again at once; prepare clears the pending 20s retry.
        scope.launch { prepare() }
    }

    /**
     * Drops everything and releases the place held under the current epoch; errors of the
     * release are ignored. The epoch is read before the view is reset.
     */
    suspend fun stop() {
        // After adoption stop does nothing; reset returns to Idle.
        if (view.phase == Phase.Idle || view.phase == Phase.Adopted) return
        val held = view.epoch
        ++gen
        clearTimers()
        deps.setBroadcastQuiet(false)
        dropConnection()
        recoveries.clear()
        leaseLostRun = 0
        set { View() }
        try {
            // held is null after a failure, which clears the epoch.
            deps.call("DELETE", held, null)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }

    companion object {
        /** Phases in which [adopt] hands the connection over. */
        fun adoptable(phase: Phase): Boolean = phase == Phase.Ready || phase == Phase.Verifying
    }
}
