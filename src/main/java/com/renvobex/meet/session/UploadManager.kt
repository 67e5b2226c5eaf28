package com.renvobex.meet.session

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.LibraryItem
import com.renvobex.meet.ui.Fa
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import okio.source
import kotlin.coroutines.coroutineContext
import kotlin.math.max

/**
 * Drives a single file upload: client-side validation, the upload itself with
 * throttled progress and speed reporting, then polling the library until the
 * server finishes processing the new asset.
 */
class UploadManager(
    private val scope: CoroutineScope,
    private val backend: UploadBackend,
    private val clock: () -> Long = { System.nanoTime() / 1_000_000 },
    private val pause: suspend (Long) -> Unit = { delay(it) },
    private val onFinished: () -> Unit = {}, // called once processing ends (ready or failed)
) {
    private val _state = MutableStateFlow<UploadState?>(null)
    val state: StateFlow<UploadState?> = _state.asStateFlow()

    private val speed = Speedometer()
    private var last: UploadPick? = null
    private var job: Job? = null
    private var lastEmitAt = 0L

    /** Receive a picked file → stage it in the waiting area. Rejected while a
     *  transfer is running. */
    fun choose(pick: UploadPick): Boolean {
        val cur = _state.value
        // A new pick replaces any staged one, but only while no transfer is running.
        if (cur != null && cur.busy) return false
        last = pick
        _state.value = UploadState(UploadPhase.Chosen, pick.name, pick.size)
        return true
    }

    /** Starts the pipeline for the staged file. */
    fun send() {
        val pick = last ?: return
        val cur = _state.value
        // Sending needs a staged pick plus a state that is idle and allows sending. Otherwise the
        // call is ignored.
        if (cur == null || cur.busy || !cur.canSend) return
        job = scope.launch { run(pick) }
    }

    /** Remove the waiting file. */
    fun remove() {
        // The job is cancelled only while active. The staged pick and state are cleared either
        // way.
        if (_state.value?.active == true) job?.cancel()
        job = null
        last = null
        _state.value = null
    }

    /** Clears the state unless a transfer is running. */
    fun dismiss() {
        val cur = _state.value
        if (cur != null && cur.busy) return // can't dismiss while sending
        _state.value = null
    }

    /** Cancels an active transfer. */
    fun cancel() {
        synchronized(this) {
            val cur = _state.value
            if (cur == null || !cur.active) return
            job?.cancel()
            // Speed and ETA are zeroed so a cancelled upload doesn't display a stale rate.
            _state.value = cur.copy(phase = UploadPhase.Cancelled, speedBytesPerSec = 0L, remainingSeconds = null)
        }
    }

    private fun fail(pick: UploadPick, error: UploadError, message: String? = null) {
        _state.value = UploadState(
            phase = UploadPhase.Failed,
            fileName = pick.name,
            totalBytes = pick.size,
            error = error,
            message = message,
        )
    }

    private suspend fun run(pick: UploadPick) {
        speed.reset()
        lastEmitAt = 0L

        // Client-side validation before any bytes leave.
        _state.value = UploadState(UploadPhase.Validating, pick.name, pick.size)
        UploadCheck.check(pick.name, pick.mime, pick.size)?.let { return fail(pick, it) }

        // Snapshot existing ids so the new asset can be told apart from them.
        val before = try {
            backend.library().map { it.assetId }.toSet()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the job is not mistaken for a failed snapshot.
            throw e
        } catch (e: Exception) {
            // If the snapshot fails, the upload still proceeds with no known prior ids.
            emptySet<String>()
        }

        _state.value = UploadState(UploadPhase.Uploading, pick.name, pick.size)
        val body = ProgressBody(pick.size, ProgressBody.OCTET, { pick.open().source() }, ::progress)

        val assetId: String? = try {
            backend.upload(pick.name, body)
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            val mapped = mapError(e)
            // Server text is attached only for Server and Rejected. The other errors carry no
            // message.
            fail(pick, mapped, if (mapped == UploadError.Server || mapped == UploadError.Rejected) Fa.errorText(e) else null)
            return
        } catch (e: IOException) {
            // Couldn't reach the network at all (no route / down / offline) —
            // distinct from a server error.
            fail(pick, UploadError.Network)
            return
        }

        // Stop here if the upload was cancelled meanwhile.
        coroutineContext.ensureActive()

        // Upload accepted: mark it confirmed, then poll until server-side
        // processing finishes.
        _state.value = UploadState(
            phase = UploadPhase.Confirmed,
            fileName = pick.name,
            totalBytes = pick.size,
            sentBytes = max(pick.size, 0L),
            assetId = assetId,
        )

        watch(pick, assetId, before)
    }

    private suspend fun watch(
        pick: UploadPick,
        assetId: String?,
        before: Set<String>,
    ) {
        // Polls at most 400 times. Attempts 1–19 wait 2 s (38 s) and attempts 20–399 wait 5 s
        // (1900 s), so about 32 minutes in all. If neither ready nor failed is seen by then, the
        // state keeps its last phase and onFinished is not called.
        for (attempt in 0 until 400) {
            if (attempt > 0) pause(if (attempt < 20) 2_000L else 5_000L)
            val items: List<LibraryItem> = try {
                backend.library()
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends polling rather than counting as a transient
                // failure.
                throw e
            } catch (e: Exception) {
                // transient poll failure — keep the progress screen, retry
                continue
            }
            val mine = if (assetId != null) {
                items.firstOrNull { it.assetId == assetId }
            } else {
                // This branch is used only without an assetId. If the snapshot failed, before is
                // empty and the first listed item is taken.
                items.firstOrNull { it.assetId !in before }
            }
            if (mine != null) {
                // A null state means it was removed or dismissed meanwhile, so polling stops
                // without reporting.
                val cur = _state.value ?: return
                when (mine.processing) {
                    "ready" -> {
                        _state.value = cur.copy(phase = UploadPhase.Ready, assetId = mine.assetId)
                        onFinished()
                        return
                    }
                    "failed" -> {
                        val unsupported = mine.processingError == "unsupported_media"
                        _state.value = cur.copy(
                            phase = UploadPhase.Failed,
                            error = if (unsupported) UploadError.UnsupportedMedia else UploadError.ProcessingFailed,
                            assetId = mine.assetId,
                        )
                        onFinished()
                        return
                    }
                    else -> _state.value = cur.copy(phase = UploadPhase.Processing, assetId = mine.assetId)
                }
            }
        }
    }

    private fun progress(sent: Long) {
        // Called from the upload body's writer thread, concurrently with
        // cancel/fail. Re-check the phase under the lock so a late progress
        // report can't overwrite a Cancelled/Failed state.
        synchronized(this) {
            val cur = _state.value ?: return
            if (cur.phase != UploadPhase.Uploading) return
            val now = clock()
            // If the byte count goes backwards, restart the speed window
            // instead of treating it as one huge negative jump.
            if (sent < cur.sentBytes) speed.reset()
            speed.add(now, sent)
            // The upload counts as final once sent reaches totalBytes; a total of 0 or less never
            // counts, so those uploads always stay throttled. Example: total 1000, sent 1000 is
            // final, sent 999 is not.
            val finalChunk = cur.totalBytes in 1..sent
            // Throttle UI updates to ~4/s; the final frame and backward jumps show immediately.
            if (!finalChunk && sent >= cur.sentBytes && now - lastEmitAt < 250) return
            lastEmitAt = now
            val bps = speed.bytesPerSec
            _state.value = cur.copy(
                sentBytes = sent,
                speedBytesPerSec = bps,
                remainingSeconds = UploadMath.INSTANCE.remainingSeconds(sent, cur.totalBytes, bps),
            )
        }
    }

    // Order matters here. Status 0 maps to Network before any other check, and a too_large reason
    // wins over unsupported_type.
    private fun mapError(e: ApiException): UploadError = when {
        e.status == 0 -> UploadError.Network
        e.status == 413 || e.details?.get("reason")?.toString()?.contains("too_large") == true -> UploadError.TooLarge
        e.details?.get("reason")?.toString()?.contains("unsupported_type") == true -> UploadError.UnsupportedType
        // 401, 403 and 429 all map to Rejected, so a rate limit is reported the same way as an
        // auth refusal.
        e.status == 401 || e.status == 403 || e.status == 429 -> UploadError.Rejected
        else -> UploadError.Server
    }

    private companion object
}
