package com.renvobex.meet.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.room.CreateAccess
import com.renvobex.meet.room.CreateAccessRules
import com.renvobex.meet.room.CreateApi
import com.renvobex.meet.room.CreateFlow
import com.renvobex.meet.room.CreateState
import com.renvobex.meet.room.CreatedRoom
import com.renvobex.meet.room.DraftCheck
import com.renvobex.meet.room.DraftField
import com.renvobex.meet.room.OrganizerGrant
import com.renvobex.meet.room.RoomDraft
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The Create-a-Meeting flow's state holder: the wizard draft + validation, the organizer
 * access gate, the drafts list, and the create→start [CreateFlow]. All networking goes
 * through [api]. API failures are caught here — `draftsFailed` marks the view, they are
 * never thrown to the caller.
 */
class CreatorModel(private val api: Api, private val scope: CoroutineScope, private val onStarted: () -> Unit) {

    private val _access = MutableStateFlow<CreateAccess>(CreateAccess.Unknown)

    /**
     * The organizer's create entitlement. Read-only here so writes stay
     * confined to [refreshAccess]/[clear].
     */
    val access: StateFlow<CreateAccess> = _access.asStateFlow()

    /** Whether the creation wizard sheet is shown. */
    var open by mutableStateOf(false); private set

    /** The wizard's in-progress form. */
    var draft by mutableStateOf(RoomDraft()); private set

    /** Field-scoped validation markers (empty = none showing). */
    var errors by mutableStateOf<Map<DraftField, String>>(emptyMap()); private set

    /** The organizer's draft and scheduled rooms; null until the first load. */
    var drafts by mutableStateOf<List<ManagedRoom>?>(null); private set

    /** Whether a drafts list load is in flight. */
    var draftsLoading by mutableStateOf(false); private set

    /** Whether the last drafts list load failed. */
    var draftsFailed by mutableStateOf(false); private set

    /** The create→start flow for the current draft. */
    val flow = CreateFlow(object : CreateApi {
        override suspend fun create(body: JsonObject): CreatedRoom {
            val dto = api.createRoom(body)
            // The title comes from the request body because the response fields used here carry
            // none; a missing title becomes "".
            val title = body["title"]?.jsonPrimitive?.content.orEmpty()
            return CreatedRoom(dto.id, dto.publicId, title, dto.status)
        }

        override suspend fun start(id: String) {
            api.startRoom(id)
        }
    }, scope)

    init {
        // Hand off to the caller once the flow reaches Started.
        scope.launch {
            // Runs for the scope's lifetime. StateFlow skips equal consecutive values, so a
            // Started state held unchanged fires onStarted once.
            flow.state.collect { if (it is CreateState.Started) onStarted() }
        }
    }

    /** Reset the flow and start a fresh draft, carrying over the recording entitlement. */
    fun another() {
        flow.reset()
        // Falls back to true when access is not Allowed; submit still refuses to create without
        // Allowed.
        draft = RoomDraft(recording = (access.value as? CreateAccess.Allowed)?.recordingAllowed ?: true)
        errors = emptyMap()
        loadDrafts()
    }

    /** Sign-out: drop the entitlement, wizard/drafts, and any pending create. */
    fun clear() {
        _access.value = CreateAccess.Unknown
        open = false
        draft = RoomDraft()
        errors = emptyMap()
        drafts = null
        flow.reset()
    }

    /** Dismiss the wizard, unless a create is in flight. */
    fun close() {
        // While a create is busy, the sheet stays open and the flow is left untouched.
        if (flow.busy) return
        open = false
        flow.reset()
        errors = emptyMap()
    }

    /** Every draft form edit goes through here so the wizard's field errors clear
     * as soon as the form is touched. */
    fun edit(f: RoomDraft.() -> RoomDraft) {
        draft = draft.f()
        // Writes only when markers exist, so ordinary keystrokes don't reassign the state.
        if (errors.isNotEmpty()) errors = emptyMap()
    }

    /** Refresh the drafts list; on failure [drafts] keeps its previous value and [draftsFailed] is set. */
    fun loadDrafts() {
        // Only one load at a time; a call made while one is in flight is dropped, not queued.
        if (draftsLoading) return
        draftsLoading = true
        draftsFailed = false
        scope.launch {
            try {
                val rooms = api.managedRooms()
                // Only rooms whose status is exactly "draft" or "scheduled" are kept; every other
                // status is filtered out.
                drafts = rooms.filter { it.status == "draft" || it.status == "scheduled" }
            } catch (e: CancellationException) {
                throw e
            } catch (_: ApiException) {
                draftsFailed = true
            } finally {
                // Runs on success, failure and cancellation alike, so a finished or cancelled load
                // never blocks later ones.
                draftsLoading = false
            }
        }
    }

    /** Open the wizard — does nothing unless access is allowed. */
    fun openWizard() {
        val a = access.value as? CreateAccess.Allowed ?: return
        flow.reset()
        draft = RoomDraft(recording = a.recordingAllowed)
        errors = emptyMap()
        open = true
        loadDrafts()
    }

    /**
     * Recomputes the organizer access entitlement: the organizer row if the account
     * is a member, then [CreateAccessRules.decide] over it + the active room count.
     * A failed probe leaves the current value in place.
     */
    fun refreshAccess() {
        scope.launch {
            try {
                val role = api.accountRole()
                // Only a "member" role fetches the organizer row; any other role decides with no
                // grant and 0 active rooms.
                val org = if (role == "member") api.organizer() else null
                val grant = org?.organizer?.let {
                    OrganizerGrant(it.status, it.maxActiveRooms, it.recordingAllowed, it.maxRoomCapacity)
                }
                _access.value = CreateAccessRules.decide(role, grant, org?.activeRooms ?: 0)
            } catch (e: CancellationException) {
                throw e
            } catch (_: ApiException) {
                // Advisory only: keep the current gate.
            }
        }
    }

    /** Start an existing draft from the launcher. */
    fun startDraft(r: ManagedRoom) = flow.startExisting(CreatedRoom(r.id, r.publicId, r.title, r.status))

    /** Validate the draft and, if clean, create-then-start it ([CreateFlow.submit]). */
    fun submit(policyConfirmed: Boolean) {
        val a = access.value as? CreateAccess.Allowed ?: return
        val found = DraftCheck.validate(draft, a)
        // Assigned even when empty, which clears markers left from an earlier attempt.
        errors = found
        // The body is built from the same draft and entitlement that just passed validation.
        if (found.isEmpty()) flow.submit(DraftCheck.body(draft, a), policyConfirmed)
    }
}
