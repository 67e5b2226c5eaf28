/*
 * Runs one of twenty small jobs on whatever thread takes this Runnable, picked by the numeric
 * kind. Each job reads the payload cast to the type it expects. Kinds 0 to 18 have their own
 * branch, and any other kind is handled as a queued player message. A payload of the wrong type
 * fails with a ClassCastException only when run is called. The object keeps no state of its own
 * apart from kind and payload, so each job works only on the payload's shared state.
 */
package app.dispatch

import android.hardware.camera2.CameraDevice
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.bandwidth.MeterReference
import app.camera.CameraSession
import app.camera.KeyValueFactory
import app.camera.Observer
import app.camera.PendingQueue
import app.camera.TransitionTask
import app.cameracompat.CameraCallbacks
import app.capture.ContentCaptureHost
import app.capture.EventType
import app.capture.ViewEvent
import app.checks.StateGuard
import app.core.TracerEntry
import app.frames.FrameCallback
import app.frames.HandlerOwner
import app.frames.RefCounter
import app.media.AudioManagers
import app.media.TaskSource
import app.permissions.PermissionStore
import app.player.PlaybackError
import app.player.PlayerCore
import app.player.QueuedMessage
import app.player.TimelineUtil
import app.state.SuspendResultHolder
import app.text.CountryCodes
import app.util.ClockHolder
import app.util.HandlerBridge
import app.util.Logger
import app.util.SessionIdTask
import app.work.PendingWork
import java.util.Locale
import java.util.concurrent.CountDownLatch

class TaskRunnable(
    val kind: Int,
    val payload: Any,
) : Runnable {

    /**
     * Posting a queued message always selects kind 19, which falls through to the message-delivery
     * branch at the end of run.
     */
    constructor(timeline: TimelineUtil, message: QueuedMessage) : this(19, message) {}
    /**
     * This constructor selects kind 18 and keeps the timeline as the payload.
     */
    constructor(timeline: TimelineUtil, index: Int) : this(18, timeline) {}

    override fun run() {
        when (kind) {
            0 -> {
                val owner = payload as SurfaceOwner
                // The released flag is set before flush, so the flush already sees the owner as
                // released.
                owner.released = true
                owner.flush()
            }

            1 -> {
                val holder = payload as SuspendResultHolder
                // When the stores are null, nothing is released. Otherwise every PermissionStore
                // among the values is released in iteration order.
                val permissions = holder.stores as com.sun.jna.win32.a_2?
                if (permissions != null) {
                    val iterator = (permissions.values as Collection<PermissionStore>).iterator()
                    while (iterator.hasNext()) {
                        iterator.next().release()
                    }
                }
            }

            2 -> {
                val capture = payload as ContentCaptureHost
                // The whole change check runs only when the host reports a change. It sends
                // disappear events, then appear events, then property changes, and finally stores
                // a new snapshot.
                if (capture.isChanged()) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        capture.viewsHandler.refresh(true)
                        // Walk the occupied slots of the previous id set (one control byte per slot,
                        // eight per metadata word); ids no longer present get a disappear event.
                        val previous = capture.previousIds
                        val keys = previous.keys
                        val metadata = previous.metadata
                        // With three metadata words, lastGroup is 1, so groups 0 and 1 are
                        // scanned. With a single word, lastGroup is -1 and the scan is skipped.
                        val lastGroup = metadata.size - 2
                        if (lastGroup >= 0) {
                            var group = 0
                            while (true) {
                                var word = metadata[group]
                                // A group whose word fails this masked test has no slot worth
                                // reading, so it is skipped without going through its bytes.
                                if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // Before the last group, group - lastGroup is negative, its
                                    // inverse has a clear sign bit, and count is 8. At the last
                                    // group the difference is 0, the inverse is -1, ushr 31 gives
                                    // 1, and count is 7.
                                    val count = 8 - ((group - lastGroup).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // A control byte below 128 marks an occupied slot, and
                                        // only those slots carry a key to check.
                                        if ((word and 0xffL) < 128L) {
                                            val id = keys[(group shl 3) + slot]
                                            if (!capture.lookupOwner().contains(id)) {
                                                capture.pendingEvents.add(
                                                    ViewEvent(id, capture.eventTimestamp, EventType.VIEW_DISAPPEAR, null)
                                                )
                                                // Each missing id both queues a disappear event and
                                                // signals the updates channel once.
                                                capture.updates.trySend(Unit)
                                            }
                                        }
                                        word = word shr 8
                                    }
                                    // Only the last group scans fewer than eight slots, so this
                                    // break ends the walk after it.
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (group == lastGroup) {
                                    break
                                }
                                group++
                            }
                        }
                        // This trace section is nested inside the change-checker section, and each
                        // finally keeps the begin and end calls balanced even if sending throws.
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            capture.sendAppearEvents(
                                capture.viewsHandler.semanticsOwner.rootNode(),
                                capture.rootSnapshot
                            )
                        } finally {
                            Trace.endSection()
                        }
                        capture.sendPropertyChanges(capture.lookupOwner())
                        capture.updateSnapshot()
                        // The pending flag is cleared only after a full pass. If an exception
                        // escapes, it stays set.
                        capture.changeCheckPending = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }

            3 -> {
                val latch = payload as CountDownLatch
                latch.countDown()
            }

            4 -> {
                val owner = payload as HandlerOwner
                // Releases the owner's gate.
                owner.gate.release()
            }

            5 -> {
                val counter = payload as RefCounter
                // Lowers the shared count by one, without a lock.
                counter.count--
            }

            6 -> {
                val callback = payload as FrameCallback
                // Schedules the callback on its choreographer for the next vsync.
                callback.choreographer.postVsyncCallback(callback)
            }

            7 -> {
                val source = payload as TaskSource
                if (source.settings.enabled) {
                    // The player call is made only while the source's settings are enabled.
                    source.host.player.apply(3, false)
                }
            }

            8 -> {
                val session = payload as CameraSession
                // Both flags are cleared before the branch on state, so every outcome below sees
                // the config-and-close cycle as finished.
                session.closeAfterConfig = false
                session.configPending = false
                session.debugLog(
                    "OpenCameraConfigAndClose is done, state: ${KeyValueFactory.nameOf(session.state)}",
                    null
                )
                when (KeyValueFactory.ordinalOf(session.state)) {
                    1, 4 -> {
                        // In states 1 and 4, closing goes on only after the check that no released
                        // sessions remain.
                        StateGuard.check(null, session.releasedSessions.isEmpty())
                        session.finishClose()
                    }

                    // In state 6, a nonzero error code schedules a reopen, and a zero code opens
                    // again directly with false.
                    6 -> {
                        val code = session.errorCode
                        if (code != 0) {
                            session.debugLog(
                                "OpenCameraConfigAndClose in error: ${CameraSession.errorName(code)}",
                                null
                            )
                            session.reopener.schedule()
                        } else {
                            session.open(false)
                        }
                    }

                    else -> {
                        session.debugLog(
                            "OpenCameraConfigAndClose finished while in state: ${
                                KeyValueFactory.nameOf(
                                    session.state
                                )
                            }", null
                        )
                    }
                }
            }

            9 -> {
                val device = payload as CameraDevice
                device.close()
            }

            10 -> {
                val transition = payload as TransitionTask
                if (!transition.cancelled) {
                    // A cancelled transition does nothing. Otherwise the camera must be in state 7
                    // or 6 before it is opened.
                    StateGuard.check(
                        null, transition.owner.camera.state == 7
                                || transition.owner.camera.state == 6
                    )
                    // The owner decides whether a forced open replaces the normal open.
                    if (transition.owner.shouldForceOpen()) {
                        transition.owner.camera.forceOpen(true)
                    } else {
                        transition.owner.camera.open(true)
                    }
                }
            }

            11 -> {
                val queue = payload as PendingQueue
                synchronized(queue.lock) {
                    // The list is delivered under the queue lock, and an empty list skips
                    // delivery.
                    if (queue.pending.isNotEmpty()) {
                        try {
                            queue.deliver(queue.pending)
                        } finally {
                            // The list is cleared even when delivery throws, so a failing batch is
                            // not delivered again on the next run.
                            queue.pending.clear()
                        }
                    }
                }
            }

            12 -> {
                val pool = payload as LinkedHashSet<Observer>
                val iterator = pool.iterator()
                while (iterator.hasNext()) {
                    val observer = iterator.next()
                    // Each observer in the set is updated with itself as the argument, in
                    // insertion order.
                    observer.update(observer)
                }
            }

            13 -> {
                PendingWork.execute(payload as PendingWork)
            }

            14 -> {
                val holder = payload as ClockHolder
                // A meter reference that is no longer available leaves the estimator untouched.
                val window = holder.meterRef.get() as MeterReference?
                if (window != null) {
                    val type = holder.monitor.currentNetworkType()
                    val estimator = window.estimator
                    synchronized(estimator) {
                        val current = estimator.networkType
                        // Example: with a stored type of 0 and a new type of 2, the condition
                        // holds. With a nonzero stored type and resetOnTypeChange false, nothing
                        // changes.
                        if ((current == 0 || estimator.resetOnTypeChange)
                            && (current != type || estimator.countryCode == null)
                        ) {
                            estimator.networkType = type
                            // The new type is stored even for types 1, 0 and 8, but the estimate
                            // and counters are reset only for other types.
                            if (type != 1 && type != 0 && type != 8) {
                                if (estimator.countryCode == null) {
                                    val context = estimator.context
                                    val telephony = context?.getSystemService("phone") as TelephonyManager?
                                    val networkCountryIso = telephony?.networkCountryIso
                                    // The country code is filled once, from the network's ISO
                                    // country when the telephony service gives a non-empty one,
                                    // and otherwise from the default locale's country.
                                    estimator.countryCode = if (!networkCountryIso.isNullOrEmpty()) {
                                        CountryCodes.normalize(networkCountryIso)
                                    } else {
                                        CountryCodes.normalize(Locale.getDefault().country)
                                    }
                                }
                                estimator.bitrateEstimate = estimator.initialBitrate(type)
                                val now = SystemClock.elapsedRealtime()
                                // Elapsed time is reported as 0 when no transfer has been counted,
                                // so a stale start time is not measured.
                                val elapsed = if (estimator.transferCount > 0) {
                                    (now - estimator.sampleStartMs).toInt()
                                } else {
                                    0
                                }
                                estimator.report(estimator.sampleBytes, elapsed, estimator.bitrateEstimate)
                                estimator.sampleStartMs = now
                                estimator.sampleBytes = 0L
                                estimator.totalBytes = 0L
                                estimator.totalElapsedMs = 0L
                                // After the accumulated sample is reported, all byte and time
                                // counters and the quality window start over from empty.
                                val samples = estimator.qualityWindow
                                samples.entries.clear()
                                samples.sortOrder = -1
                                samples.nextIndex = 0
                                samples.totalWeight = 0
                            }
                        }
                    }
                }
            }

            15 -> {
                val callbacks = payload as CameraCallbacks
                callbacks.availabilityCallback.onCameraAccessPrioritiesChanged()
            }

            16 -> {
                val view = payload as View
                val manager = view.context.getSystemService("input_method") as InputMethodManager
                manager.showSoftInput(view, 0)
            }

            17 -> {
                val impl = payload as PlayerCore
                val audio = impl.audioSession
                val generated = AudioManagers.get(impl.context).generateAudioSessionId()
                // A generated id of -1 is stored as 0.
                val sessionId = if (generated == -1) 0 else generated
                audio.sessionId = sessionId
                val task = SessionIdTask(audio, sessionId, 0)
                val bridge = audio.callbackHandler as HandlerBridge
                // The id task is posted only while the callback handler's looper thread is still
                // alive.
                if (bridge.handler.looper.thread.isAlive) {
                    bridge.post(task)
                }
            }

            18 -> {
                val tracer = (payload as TimelineUtil).tracer
                tracer.report(tracer.eventTime(), 1034, TracerEntry(13))
            }

            else -> {
                // Any kind outside 0 to 18 lands here, including the 19 set by the message
                // constructor.
                val message = payload as QueuedMessage
                try {
                    // The cancel flag is read under the message's monitor; a message cancelled
                    // after it was posted is dropped, not delivered.
                    if (synchronized(message) { message.isCanceled }) return
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // The message is marked processed even when the handler throws.
                        message.markAsProcessed(true)
                    }
                } catch (error: PlaybackError) {
                    Logger.error(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        error
                    )
                    // A PlaybackError is logged and then rethrown wrapped in a RuntimeException,
                    // so it reaches the thread running this task.
                    throw RuntimeException(error)
                }
            }
        }
    }
}
