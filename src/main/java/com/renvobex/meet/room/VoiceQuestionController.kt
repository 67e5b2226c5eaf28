/*
 * Drives a voice question from the microphone request through recording, preview and upload, and
 * publishes everything the screen needs as one State in a StateFlow. Every phase change goes
 * through step, which feeds the pure voiceStep transition. Side effects stay here: the recorder
 * port records and plays, the draft store keeps the audio file and key from a finished take until
 * a successful send, and the api loads the payload and uploads. A ticker job counts the recording
 * down and stops it at the cap. A sending job retries uploads with pauses, and onNetworkBack
 * resends a retryable failure when connectivity returns.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.VoicePayloadDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * The voice question flow: recording, preview and sending of a voice question.
 * State is held in [MutableStateFlow].
 */
class VoiceQuestionController(
    private val api: VoiceApi,
    private val recorder: VoiceRecorderPort,
    private val store: VoiceDraftStore,
    private val scope: CoroutineScope,
    private val now: () -> Long = System::currentTimeMillis,
    private val pause: suspend (Long) -> Unit = { delay(it) },
    private val tickMs: Long = 250,
) {
    /** Everything the screen draws. */
    data class State(
        val payload: VoicePayloadDto? = null,
        val disabled: Boolean = false,
        val phase: VoicePhase = VoicePhase.Idle,
        val remainingMs: Long = 0,
        val soon: Boolean = false,
        val playing: Boolean = false,
        /** A one-line explanation shown under the timer. */
        val note: String? = null,
    ) {
        /**
         * Disabled overrides everything and hides the gate; otherwise VoiceGate.of decides from
         * the payload and whether the user is in the room.
         */
        fun gate(inRoom: Boolean): VoiceGate =
            if (disabled) VoiceGate.Hidden else VoiceGate.of(payload, inRoom)
    }

    companion object

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    // Countdown job of the current take; it is cancelled on stop, close and discard.
    private var ticker: Job? = null
    // Current upload job; send refuses a new tap while it is active.
    private var sending: Job? = null
    // Whether the near-cap beep has sounded for this take; it is reset on each start and fed back
    // into VoiceClock.at on every tick.
    private var beeped = false

    // Set only after an upload fails with a refusal that allows both automatic and manual retry;
    // onNetworkBack resends only while it is true.
    private var resendOnNetwork = false
    // Resends triggered by onNetworkBack since the last success or forgetResend; capped at three.
    private var networkResends = 0
    /** The network came back WHILE the send was in flight — decide once it settles. */
    private var backWhileSending = false

    // A fresh State is always Idle, the only phase Restored changes, so the saved draft comes back
    // as Recorded with its stored duration.
    init {
        // An unfinished draft is put back so the user can listen to it or send it.
        store.load()?.let { draft ->
            step(VoiceEvent.Restored(draft.durationMs))
        }
    }

    // Ends any take as a manual stop, so a take of at least one second is kept as a draft, and
    // halts preview.
    fun onBackground() {
        stop(byLimit = false)
        stopPreview()
    }

    // A payload with enabled false disables the feature. An ApiException whose refusal says hide
    // also disables it; other API errors leave the state as it was.
    suspend fun refresh() {
        try {
            val dto = api.payload()
            _state.update { it.copy(payload = dto, disabled = !dto.enabled) }
        } catch (e: ApiException) {
            if (VoiceRefusal.of(e).hide) _state.update { it.copy(disabled = true) }
        }
    }

    fun asking() {
        step(VoiceEvent.Request)
    }

    // Cancels the ticker, throws away a take still in progress instead of keeping it, and releases
    // the recorder; a finished draft or an upload in flight is left alone.
    fun close() {
        ticker?.cancel()
        if (_state.value.phase is VoicePhase.Recording) {
            recorder.stop()
            store.clear()
            step(VoiceEvent.Reset)
        }
        recorder.release()
    }

    // Ignored during an upload so the file being sent is not deleted; otherwise it stops preview
    // and any take, deletes the draft, clears the resend bookkeeping and returns to Idle.
    fun discard() {
        if (_state.value.phase is VoicePhase.Uploading) return
        stopPreview()
        if (_state.value.phase is VoicePhase.Recording) {
            ticker?.cancel()
            recorder.stop()
        }
        store.clear()
        forgetResend()
        step(VoiceEvent.Reset)
    }

    private fun forgetResend() {
        resendOnNetwork = false
        networkResends = 0
        backWhileSending = false
    }

    fun start(inRoom: Boolean) {
        val s = _state.value
        // Starting again while a take or upload runs would clash over the same audio file.
        if (s.phase is VoicePhase.Recording || s.phase is VoicePhase.Uploading) return
        val gate = s.gate(inRoom)
        // Inside the room a refused gate is always reported as MicLive, whatever the gate
        // returned; outside it, a pending Requesting falls back to Idle.
        if (gate != VoiceGate.CanAsk) {
            if (inRoom) {
                step(VoiceEvent.Fail(VoiceError.MicLive, "اول میکروفون صحنه را خاموش کنید."))
            } else if (s.phase is VoicePhase.Requesting) {
                step(VoiceEvent.Reset)
            }
            return
        }
        // Started only moves a Requesting phase, so Request is sent first unless the phase already
        // is Requesting; the old draft and resend state are wiped before the new take.
        if (s.phase !is VoicePhase.Requesting) step(VoiceEvent.Request)
        stopPreview()
        store.clear()
        forgetResend()
        val cap = VoiceRules.capMs(s.payload?.limits?.maxSeconds)
        // The callback launches stop on scope instead of calling it inline; if the ticker already
        // ended the take, stop returns early because the phase is no longer Recording.
        val startFailure = recorder.start(store.audioFile, cap) {
            // The recorder ended the take by itself.
            scope.launch { stop(byLimit = true) }
        }
        // A non-null result is the start error; the file is dropped and the error's own message is
        // shown.
        if (startFailure != null) {
            store.clear()
            step(VoiceEvent.Fail(startFailure, messageOf(startFailure)))
            return
        }
        beeped = false
        step(VoiceEvent.Started(now(), cap))
        _state.update { it.copy(remainingMs = cap, soon = false, note = null) }
        ticker?.cancel()
        // Each tick recomputes the remaining time from the wall clock rather than counting ticks,
        // so a late tick does not drift; the loop ends once the phase leaves Recording.
        ticker = scope.launch {
            while (true) {
                pause(tickMs)
                val current = _state.value.phase as? VoicePhase.Recording ?: break
                val clock = VoiceClock.at(current.startedAt, now(), current.maxMs, beeped)
                if (clock.beep) {
                    beeped = true
                    recorder.beep()
                }
                _state.update { it.copy(remainingMs = clock.remainingMs, soon = clock.soon) }
                if (clock.due) {
                    stop(byLimit = true)   // cut at exactly the cap; never let it overrun
                    break
                }
            }
        }
    }

    // Callers are the user, onBackground, the recorder's end callback and the ticker; only the
    // first call while Recording does anything.
    fun stop(byLimit: Boolean = false) {
        val recording = _state.value.phase as? VoicePhase.Recording ?: return
        ticker?.cancel()
        ticker = null
        val finished = recorder.stop()
        // Clamped to the cap: a take started at 10000 with maxMs 60000 and stopped late at 70500
        // counts as stopped at 70000, which is 60000 ms.
        val stoppedAt = min(now(), recording.startedAt + recording.maxMs)
        if (!finished) {
            // The mic refused to close cleanly — treat it as a failure.
            store.clear()
            // Under one second this reads as a too-short take, otherwise as a recorder failure;
            // both discard the file.
            step(
                VoiceEvent.Fail(
                    VoiceError.RecorderFailed,
                    if ((stoppedAt - recording.startedAt) < 1000L)
                        "ضبط خیلی کوتاه بود؛ دوباره ضبط کنید."
                    else "ضبط روی این گوشی شروع نشد؛ دوباره امتحان کنید.",
                ),
            )
            return
        }
        // Stopped turns under 1000 ms into a TooShort failure and anything longer into Recorded;
        // the phase read back afterwards shows which happened.
        step(VoiceEvent.Stopped(stoppedAt, byLimit))
        _state.update { it.copy(remainingMs = 0, soon = false) }
        val recorded = _state.value.phase
        if (recorded is VoicePhase.Recorded) {
            // The key stored with the draft is sent with every upload attempt of it, retries
            // included.
            store.commit(VoiceRules.newKey(), recorded.durationMs)
        } else {
            store.clear()   // too short — nothing worth keeping
        }
    }

    // ---- preview ----

    fun togglePreview() {
        // A tap while playing stops playback; otherwise the stored draft plays only when the phase
        // is Recorded or a retryable Failed.
        if (_state.value.playing) {
            stopPreview()
            return
        }
        val draft = store.load() ?: return
        val phase = _state.value.phase
        if (phase !is VoicePhase.Recorded &&
            !(phase is VoicePhase.Failed && phase.canRetry)
        ) return
        // The playing flag is set only when play reports that it started; the completion callback
        // clears it.
        if (recorder.play(draft.file) { _state.update { it.copy(playing = false) } }) {
            _state.update { it.copy(playing = true) }
        }
    }

    fun stopPreview() {
        // The recorder is asked to stop only if something is playing, but the flag is always
        // reset.
        if (_state.value.playing) recorder.stopPlay()
        _state.update { it.copy(playing = false) }
    }

    // ---- send ----

    /** The user's tap. */
    fun send() {
        val phase = _state.value.phase
        // A tap counts only when no upload job is active and the phase is Recorded or a retryable
        // Failed.
        if (sending?.isActive == true) return
        val retryable = phase is VoicePhase.Failed && phase.canRetry
        if (phase !is VoicePhase.Recorded && !retryable) return
        // With no stored draft there is nothing to send, so the phase goes back to Idle.
        val draft = store.load() ?: run {
            step(VoiceEvent.Reset)
            return
        }
        stopPreview()
        // From a retryable Failed this reuses its durationMs to enter Uploading at attempt 1.
        step(VoiceEvent.Upload)
        _state.update { it.copy(note = null) }
        // Disarmed so a network return during this send cannot resend until this send's outcome
        // arms it again.
        resendOnNetwork = false
        sending = scope.launch {
            // With n delays in RETRY_DELAYS_MS, automatic takes the values 1 to n for the retries,
            // each pausing for the delay at index automatic - 1, so at most n + 1 uploads run.
            var automatic = 1
            while (true) {
                try {
                    val receipt = api.send(draft.file, draft.key)
                    // Sent. The audio is no longer ours to keep.
                    store.clear()
                    networkResends = 0
                    backWhileSending = false
                    step(VoiceEvent.Uploaded(receipt.question, receipt.replayed))
                    _state.update { it.copy(note = null) }
                    // Reloads the payload once the question has gone through.
                    refresh()
                    return@launch
                } catch (e: ApiException) {
                    val refusal = VoiceRefusal.of(e)
                    if (refusal.hide) _state.update { it.copy(disabled = true) }
                    if (refusal.autoRetry && automatic <= VoiceRules.RETRY_DELAYS_MS.size) {
                        // Retry automatically with growing pauses, then give up.
                        _state.update {
                            it.copy(note = "${refusal.message} دوباره تلاش می\u200cکنیم…")
                        }
                        pause(VoiceRules.RETRY_DELAYS_MS[automatic - 1])
                        automatic += 1
                        // Upload while already Uploading raises attempt by one, so the second
                        // upload shows attempt 2.
                        step(VoiceEvent.Upload)
                        continue
                    }
                    // Keep the file whenever the user may still retry by hand.
                    if (!refusal.manualRetry) store.clear()
                    // Only a failure that allows both automatic and manual retry arms the network
                    // resend.
                    resendOnNetwork = refusal.autoRetry && refusal.manualRetry
                    step(VoiceEvent.UploadFailed(refusal.message, refusal.manualRetry))
                    _state.update { it.copy(note = null) }
                    if (refusal.refresh) refresh()
                    break
                }
            }
            // The network came back while this was sending and the send failed:
            // once this job is done, try again.
            if (backWhileSending) {
                backWhileSending = false
                val job = sending
                if (resendOnNetwork) {
                    scope.launch {
                        job?.join()
                        onNetworkBack()
                    }
                }
            }
        }
    }

    /** Resends a failed question when the network returns, at most three times. */
    fun onNetworkBack() {
        // During an upload it only records that the network returned; the sending job acts on that
        // when it finishes.
        if (sending?.isActive == true) {
            backWhileSending = true
            return
        }
        if (resendOnNetwork) {
            val phase = _state.value.phase
            // networkResends resets only on success or forgetResend, so after three failed resends
            // in a row a fourth network return is ignored.
            if (phase is VoicePhase.Failed && phase.canRetry && networkResends < 3) {
                networkResends += 1
                send()
            }
        }
    }

    fun permissionDenied(forever: Boolean) {
        step(
            VoiceEvent.Fail(
                if (forever) VoiceError.PermissionDeniedForever else VoiceError.PermissionDenied,
                if (forever) {
                    "دسترسی میکروفون برای این برنامه بسته است. از تنظیمات گوشی › برنامه\u200cها › باغ ستاره › مجوزها، میکروفون را مجاز کنید."
                } else {
                    "برای پرسش صوتی اجازه\u0654 میکروفون لازم است؛ دوباره روی ضبط بزنید و «اجازه» را انتخاب کنید."
                }
            )
        )
    }

    /** Refreshes forever: every 4 s for managers, every 30 s otherwise. */
    suspend fun poll() {
        // Loops until its coroutine is cancelled; the interval is chosen after each refresh, so a
        // change in isManager takes effect at the next pause.
        while (true) {
            refresh()
            pause(if (_state.value.payload?.isManager == true) 4000L else 30000L)
        }
    }

    // The only place the phase changes; voiceStep leaves it as is for events that do not apply to
    // it.
    private fun step(event: VoiceEvent) {
        _state.update { it.copy(phase = voiceStep(it.phase, event)) }
    }

    // The when has no else branch, so every VoiceError needs its own case here.
    private fun messageOf(error: VoiceError): String = when (error) {
        VoiceError.PermissionDenied ->
            "برای پرسش صوتی اجازه\u0654 میکروفون لازم است؛ دوباره روی ضبط بزنید و «اجازه» را انتخاب کنید."
        VoiceError.PermissionDeniedForever ->
            "دسترسی میکروفون برای این برنامه بسته است. از تنظیمات گوشی › برنامه\u200cها › باغ ستاره › مجوزها، میکروفون را مجاز کنید."
        VoiceError.MicLive -> "اول میکروفون صحنه را خاموش کنید."
        VoiceError.MicBusy ->
            "میکروفون در دست برنامه\u0654 دیگری است؛ آن را ببندید و دوباره امتحان کنید."
        VoiceError.TooShort -> "ضبط خیلی کوتاه بود؛ دوباره ضبط کنید."
        VoiceError.RecorderFailed -> "ضبط روی این گوشی شروع نشد؛ دوباره امتحان کنید."
        VoiceError.UploadFailed -> "ارسال پرسش صوتی انجام نشد."
    }
}
