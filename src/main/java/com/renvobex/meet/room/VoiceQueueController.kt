/*
 * Keeps one StateFlow of voice-queue screen state, and every action changes it through copies of
 * State. Server actions go through act, which blocks repeats per key via the busy set, turns API
 * failures into messages and then reloads the list. Listening downloads a question's audio into
 * one shared file under dir and passes it to the player. Only one listen runs at a time, tracked
 * by job and the loading and listening ids. Deleting or answering a question that is being heard
 * stops that listen first.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.ApiException
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Voice-queue state and actions: listening to a question's audio locally, public play/stop,
// marking answered and deleting with a confirmation step.
class VoiceQueueController(
    private val api: VoiceQueueApi,
    private val player: VoicePlayerPort,
    private val dir: File,
    private val scope: CoroutineScope,
    private val refresh: suspend () -> Unit,
    private val beforeListen: () -> Unit = {},
    private val io: CoroutineDispatcher = Dispatchers.IO,
) {
    // loading holds the id whose audio is being fetched, and listening holds the id now playing.
    // busy holds act keys, so delete and playPublic share the bare id and block each other, while
    // answer and stop use prefixed keys.
    data class State(val listening: String? = null, val loading: String? = null, val busy: Set<String> = emptySet(), val confirmDelete: String? = null, val message: String? = null, val error: Boolean = false)

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()
    private var job: Job? = null
    // Every listen reuses this one path, so a new listen must first stop and delete the previous
    // one, which toggleListen does through stopListen.
    private val file: File get() = File(dir, "listen.m4a")

    // Runs the request once per key at a time; API errors become a message, then the list is reloaded.
    private fun act(key: String, action: VoiceQueueAction, ok: String? = null, block: suspend () -> Unit) {
        // A repeat call with a key already in busy is dropped silently, with no message and no
        // refresh.
        if (_state.value.busy.contains(key)) return
        _state.update { it.copy(busy = it.busy + key, message = null, error = false) }
        scope.launch {
            try { block(); if (ok != null) _state.update { it.copy(message = ok, error = false) } }
            catch (e: CancellationException) { throw e }
            catch (e: ApiException) { _state.update { it.copy(message = VoiceQueueText.of(e, action), error = true) } }
            finally { _state.update { it.copy(busy = it.busy - key) } }
            // Refresh runs only after success or an ApiException. A rethrown cancellation or any
            // other exception skips it, and runCatching swallows refresh failures.
            runCatching { refresh() }
        }
    }

    fun askDelete(questionId: String) { _state.update { it.copy(confirmDelete = questionId) } }
    fun cancelDelete() { _state.update { it.copy(confirmDelete = null) } }

    fun confirmDelete() {
        val id = _state.value.confirmDelete ?: return
        // The confirmation is cleared before the request, so it closes even if the delete then
        // fails.
        _state.update { it.copy(confirmDelete = null) }
        if (_state.value.listening == id || _state.value.loading == id) stopListen()
        act(id, VoiceQueueAction.Delete, "پرسش حذف شد.") { api.delete(id) }
    }

    fun markAnswered(questionId: String) {
        if (_state.value.listening == questionId || _state.value.loading == questionId) stopListen()
        // The ans: prefix keeps this key apart from delete or play requests on the same question.
        act("ans:$questionId", VoiceQueueAction.Answer, "پرسش پاسخ\u200cداده\u200cشده علامت خورد و صدای آن حذف شد.") { api.setStatus(questionId, "answered") }
    }

    fun stopListen() {
        job?.cancel(); job = null
        // While only loading, nothing is playing yet, so cancelling the download job is enough.
        if (_state.value.listening != null) player.stopPlay()
        file.delete()
        _state.update { it.copy(listening = null, loading = null) }
    }

    fun playPublic(questionId: String) { act(questionId, VoiceQueueAction.Play) { api.playPublic(questionId) } }
    fun stopPublic(questionId: String) { act("stop:$questionId", VoiceQueueAction.Stop) { api.stopPublic(questionId) } }
    fun toggleListen(questionId: String) {
        if (_state.value.listening == questionId || _state.value.loading == questionId) { stopListen(); return }
        stopListen(); beforeListen(); _state.update { it.copy(loading = questionId, message = null, error = false) }
        job = scope.launch {
            try {
                val bytes = api.audio(questionId)
                withContext(io) { dir.mkdirs(); file.outputStream().use { it.write(bytes) } }
                // If stopListen or another toggle changed loading while the file was written, this
                // result is dropped.
                if (_state.value.loading != questionId) return@launch
                val ok = player.play(file) {
                    // The completion callback clears state only if this question is still the one
                    // listening, so a late callback cannot end a newer playback.
                    if (_state.value.listening == questionId) { _state.update { it.copy(listening = null) }; file.delete() }
                }
                if (ok) _state.update { it.copy(listening = questionId, loading = null) }
                else { file.delete(); _state.update { it.copy(loading = null, message = "پخش صدای این پرسش روی این گوشی ممکن نشد.", error = true) } }
            } catch (e: CancellationException) { throw e }
            catch (e: ApiException) {
                file.delete()
                _state.update { it.copy(loading = null, message = VoiceQueueText.of(e, VoiceQueueAction.Listen), error = true) }
                // On 404 the list is reloaded once.
                if (e.status == 404) refresh()
            } catch (e: Exception) {
                // Other failures, such as a file write error, get the local playback message and
                // no refresh.
                file.delete(); _state.update { it.copy(loading = null, message = "پخش صدای این پرسش روی این گوشی ممکن نشد.", error = true) }
            }
        }
    }

    // Only local listening stops here; requests already launched by act keep running in scope.
    fun close() { stopListen() }
}
