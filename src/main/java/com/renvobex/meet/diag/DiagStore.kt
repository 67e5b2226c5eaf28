package com.renvobex.meet.diag

import com.renvobex.meet.effects.KeyValueStore
import com.renvobex.meet.net.appJson
import kotlinx.serialization.Serializable

/**
 * The diagnostics queue, persisted as JSON in the injected [KeyValueStore].
 * Bounded to the newest 8 items, pruned after 7 days or 5 attempts, and at most 5 reports
 * are queued per run. A "seen" id list (newest 60) keeps the same failure from being queued twice.
 */
class DiagStore(private val store: KeyValueStore) {

    /**
     * A missing key or undecodable JSON gives an empty queue, so the next save overwrites a
     * corrupt queue instead of throwing.
     */
    private fun loadQueue(): List<QueuedDiag> = runCatching {
        store.getString(KEY_QUEUE)?.let { appJson.decodeFromString(Queue.serializer(), it).items }
    }.getOrNull().orEmpty()

    private fun saveQueue(items: List<QueuedDiag>) {
        // New items are appended at the end, so takeLast(8) keeps the newest; with 9 items the
        // oldest is dropped.
        store.putString(KEY_QUEUE, appJson.encodeToString(Queue.serializer(), Queue(items.takeLast(8))))
    }

    /**
     * Empty segments are filtered out, so an empty stored string gives no ids.
     */
    private fun seenIds(): List<String> =
        store.getString(KEY_SEEN)?.split('|')?.filter { it.isNotEmpty() } ?: emptyList()

    /**
     * This count lives only in memory, so a new DiagStore instance starts again at zero.
     */
    private var queuedThisRun = 0

    /** Queued items still eligible to send: within the TTL and under the attempts cap (prunes expired). */
    @Synchronized fun due(nowMs: Long): List<QueuedDiag> {
        val all = loadQueue()
        // 604_800_000 ms is 7 days. An item exactly 7 days old stays live, and the fifth failed
        // attempt retires it.
        val live = all.filter { (nowMs - it.queuedAtMs) <= 604_800_000L && it.attempts < 5 }
        // The queue is rewritten only when something was pruned.
        if (live.size != all.size) saveQueue(live)
        return live
    }

    /** Enqueue [report] under [id] at [queuedAtMs]. No-op if already seen OR if
     * this run has already queued 5 reports. */
    @Synchronized fun enqueue(id: String, report: DiagReport, queuedAtMs: Long): Boolean {
        // The seen check comes first, so a duplicate never uses up one of the 5 per-run slots.
        if (hasSeen(id)) return false
        if (queuedThisRun >= 5) return false
        queuedThisRun++
        saveQueue(loadQueue() + QueuedDiag(id, queuedAtMs, 0, report))
        // Ids are stored joined by '|', and only the newest 60 are kept.
        store.putString(
            KEY_SEEN,
            (seenIds() + id).takeLast(60).joinToString("|"),
        )
        return true
    }

    /** True if [id] is in the seen-set or still in the queue. */
    fun hasSeen(id: String): Boolean = id in seenIds() || loadQueue().any { it.id == id }

    /** A successful send: drop [id] from the live queue (the seen-set keeps it suppressed). */
    @Synchronized fun sent(id: String) { saveQueue(loadQueue().filterNot { it.id == id }) }

    /** "Don't send": drop [id] from the queue; the seen-set keeps it suppressed. */
    fun rejected(id: String) { sent(id) }

    /** A real transport failure: bump [id]'s attempts (so the cap retires a hopeless item). */
    @Synchronized fun failedAttempt(id: String) {
        saveQueue(loadQueue().map { if (it.id == id) it.copy(attempts = it.attempts + 1) else it })
    }

    fun setLastExitTimestamp(epochMs: Long) { store.putString(KEY_EXIT_TS, epochMs.toString()) }

    /** The stored exit timestamp (0 if never set or unparsable). */
    fun getLastExitTimestamp(): Long = store.getString(KEY_EXIT_TS)?.toLongOrNull() ?: 0L

    @Serializable data class Queue(val items: List<QueuedDiag> = emptyList())

    companion object

    private val KEY_QUEUE get() = "queue"
    private val KEY_SEEN get() = "seen"
    private val KEY_EXIT_TS get() = "exit_ts"
}
