package com.renvobex.meet.room

import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.BroadcastControl
import com.renvobex.meet.net.CapacityView
import com.renvobex.meet.net.QuestionsDto
import com.renvobex.meet.net.Roster
import com.renvobex.meet.ui.Fa
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.coroutineContext

class RoomPanels(
    internal val api: Api,
    internal val publicId: String,
    private val scope: CoroutineScope,
) {
    /**
     * This is read on each pass of the questions loop, which may run on another thread than the
     * one that sets it.
     */
    @Volatile var questionsEnabled = false

    data class State(
        val roster: Roster? = null,
        val questions: QuestionsDto? = null,
        val broadcast: BroadcastControl? = null,
        val capacity: CapacityView? = null,
        /** Outcome of a raise: the message, and whether it is a refusal. */
        val capacityNote: Pair<String, Boolean>? = null,
        /** Mutation keys in flight (e.g. "ask", "qm:<id>", "cap"); a second
        * call with the same key is ignored until the first settles. */
        val busy: Set<String> = emptySet(),
        val notice: String? = null,
    )

    internal val _state = MutableStateFlow(State())
    val state = _state.asStateFlow()

    internal val rosterNow = Channel<Unit>(Channel.CONFLATED)
    internal val questionsNow = Channel<Unit>(Channel.CONFLATED)

    fun nudge(type: String) {
        when (type) {
            "roster-changed", "role-changed", "requests-changed", "stage-changed" ->
                rosterNow.trySend(Unit)
            "questions-changed" -> questionsNow.trySend(Unit)
            else -> {}
        }
    }

    suspend fun run() = coroutineScope {
        launch { loop(rosterNow, 60_000) { refreshRoster() } }
        launch {
            loop(questionsNow, 5 * 60_000) {
                // While questions are disabled, each pass clears the panel instead of fetching.
                if (questionsEnabled) refreshQuestions() else _state.update { it.copy(questions = null) }
            }
        }
    }

    /** Runs the body, swallowing failures other than cancellation. */
    internal suspend fun guarded(body: suspend () -> Unit) {
        // Cancellation is rethrown so that `loop` and the launched jobs stop when the scope ends.
        // Every other failure is dropped.
        try { body() } catch (c: CancellationException) { throw c } catch (_: Exception) {}
    }

    internal suspend fun loop(nudges: Channel<Unit>, heartbeatMs: Long, body: suspend () -> Unit) {
        while (coroutineContext.isActive) {
            guarded(body)
            // The channels are conflated, so any number of nudges during one refresh cause a
            // single refetch. Null means the heartbeat ran out, which also starts another pass:
            // 60_000 ms is one minute for the roster, and 5 * 60_000 = 300_000 ms is five minutes
            // for questions.
            withTimeoutOrNull(heartbeatMs) { nudges.receive() } // nudge or heartbeat, either refetches
        }
    }

    internal suspend fun refreshRoster() {
        val r = api.roster(publicId)
        _state.update { it.copy(roster = r) }
    }

    internal suspend fun refreshQuestions() {
        // 403 / 404 clear the panel instead of failing.
        var v: QuestionsDto?
        v = try {
            api.questions(publicId)
        } catch (e: ApiException) {
            if (e.status == 403 || e.status == 404) null else throw e
        }
        _state.update { it.copy(questions = v) }
    }

    // Mutations run in panel scope. A key in `busy` blocks a second call
    // with the same key until the first settles.
    private fun act(key: String, after: suspend () -> Unit = {}, op: suspend () -> Unit) {
        // The busy key stays set until `after` has also finished, so a repeat tap is ignored
        // through the follow-up refresh as well.
        if (key in _state.value.busy) return
        _state.update { it.copy(busy = it.busy + key) }
        scope.launch {
            try {
                op()
            } catch (e: Exception) {
                val msg = Fa.errorText(e)
                _state.update { it.copy(notice = msg) }
            } finally {
                // `after` runs whether `op` succeeded or failed, and it is guarded so that a
                // failing refresh neither hides the notice nor keeps the key in `busy`.
                guarded(after)
                _state.update { it.copy(busy = it.busy - key) }
            }
        }
    }

    /** [after] runs once the promote call itself succeeded, before the refresh. */
    fun promote(participantId: String, after: () -> Unit) =
        act(participantId, after = { refreshRoster() }) {
            // A failed promote throws here, so the caller's `after` is skipped.
            api.promote(publicId, participantId)
            after()
        }

    // `consent` is off unless the caller passes it explicitly.
    fun broadcast(action: String, provider: String, consent: Boolean = false, roomDestinationId: String? = null) =
        act("bc:${roomDestinationId ?: provider}", after = {}) {
            val bc = api.broadcastDestination(publicId, action, provider, consent, roomDestinationId)
            _state.update { it.copy(broadcast = bc) }
        }

    /**
     * Changes the broadcast output's selection. Without a current output
     * nothing happens; when no body can be built a notice is shown instead.
     */
    fun setOutput(camera: String? = null, screen: String? = null, microphone: String? = null) {
        val out = _state.value.broadcast?.output ?: return
        val body = BroadcastOutputPlan.body(out, camera, screen, microphone)
        if (body == null) {
            _state.update { it.copy(notice = Fa.outputNoImage) }
            return
        }
        act("bc:output", after = {}) {
            try {
                val bc = api.broadcastOutput(publicId, body)
                _state.update { it.copy(broadcast = bc) }
            } catch (c: CancellationException) {
                throw c
            } catch (e: Exception) {
                // The write may have partly applied: refetch the broadcast state.
                guarded {
                    val bc = api.broadcastControl(publicId)
                    _state.update { it.copy(broadcast = bc) }
                }
                // Rethrowing lets `act` show the failure as a notice after the refetch.
                throw e
            }
        }
    }

    /**
     * Failures keep the last broadcast state. The returned Job lets a caller wait for the load.
     */
    fun loadBroadcast(): Job = scope.launch {
        guarded {
            val bc = api.broadcastControl(publicId)
            _state.update { it.copy(broadcast = bc) }
        }
    }

    fun ask(body: String, assigneeParticipantId: String?, onSent: () -> Unit) = act("ask", after = { refreshQuestions() }) {
        try {
            api.askQuestion(publicId, body, assigneeParticipantId)
        } catch (e: ApiException) {
            // Record the mute's end from the error so the panel can show it.
            mutedUntilOf(e)?.let { until ->
                _state.update { it.copy(questions = it.questions?.copy(mutedUntil = until)) }
            }
            // This rethrow lets `act` set the notice. `onSent` then runs only on success, while
            // the question refresh in `after` runs either way.
            throw e
        }
        _state.update { it.copy(notice = "پرسش شما ثبت شد.") }
        onSent()
    }

    fun setQuestionStatus(questionId: String, status: String) =
        act(questionId, after = { refreshQuestions() }) { api.setQuestionStatus(publicId, questionId, status) }

    fun muteQuestions(participantId: String, minutes: Int) =
        act("qm:$participantId", after = { refreshQuestions() }) {
            api.questionMute(publicId, participantId, minutes)
        }

    fun unmuteQuestions(participantId: String) =
        act("qm:$participantId", after = { refreshQuestions() }) { api.questionUnmute(publicId, participantId) }

    fun dismissNotice() = _state.update { it.copy(notice = null) }

    /**
     * Raises a capacity cap and renders the returned view. On refusal the
     * note carries the reason and the view is re-fetched.
     */
    fun raiseCapacity(kind: CapacityKind, to: Int) {
        if ("cap" in _state.value.busy) return
        // Clearing the old note first keeps a previous outcome from showing while this raise is
        // pending. This path sets `capacityNote` and never `notice`.
        _state.update { it.copy(capacityNote = null, busy = it.busy + "cap") }
        scope.launch {
            try {
                val view = api.raiseCapacity(publicId, kind.wire, to)
                _state.update {
                    it.copy(
                        capacity = view,
                        capacityNote = Fa.capRaised(to) to false,
                    )
                }
            } catch (c: CancellationException) {
                throw c
            } catch (e: Exception) {
                _state.update { it.copy(capacityNote = RoomCapacity.refusal(e) to true) }
                // Re-fetch so the view reflects the server after a refusal.
                refreshCapacity()
            } finally {
                _state.update { it.copy(busy = it.busy - "cap") }
            }
        }
    }

    /**
     * Re-fetches the capacity view. 403 / 404 clear it; other failures keep
     * the last view.
     */
    suspend fun refreshCapacity() {
        try {
            val view = api.capacity(publicId)
            _state.update { it.copy(capacity = view) }
        } catch (c: CancellationException) {
            throw c
        } catch (e: ApiException) {
            if (e.status == 403 || e.status == 404) {
                _state.update { it.copy(capacity = null) }
            }
        } catch (_: Exception) {
            // Keep the last view.
        }
    }

    companion object {
        fun mutedUntilOf(e: ApiException): String? {
            if (e.code != "question_muted") return null
            // The value is returned only when `until` is a JSON string. A number, null or missing
            // field gives null.
            return (e.details?.get("until") as? JsonPrimitive)?.takeIf { it.isString }?.content
        }
    }
}
