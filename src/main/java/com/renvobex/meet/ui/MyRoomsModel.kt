/*
 * Holds the Compose-observable state behind a dialog that lists the rooms the user manages, and
 * runs start, end and settings edits through the given scope. The public properties can only be
 * set inside this class, so the UI reads them and calls methods. busyId lets one room action or
 * settings load run at a time, and saving locks the dialog and editor during an update. The loaded
 * settings are kept beside the edited copy so that save sends only the changed fields. A
 * successful action calls onChanged.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.room.MyRoomAction
import com.renvobex.meet.room.MyRoomsRules
import com.renvobex.meet.room.RoomSettingsDraft
import com.renvobex.meet.room.SettingsCheck
import com.renvobex.meet.room.SettingsField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MyRoomsModel(
    private val api: Api,
    private val scope: CoroutineScope,
    private val onChanged: () -> Unit,
) {
    var open by mutableStateOf(false)
        private set
    /**
     * Null means not loaded yet or cleared, which is different from an empty list.
     */
    var rooms: List<ManagedRoom>? by mutableStateOf(null)
        private set
    var loading by mutableStateOf(false)
        private set
    var failed: String? by mutableStateOf(null)
        private set
    /**
     * Id of the room whose action or settings load is running. While it is set, other actions,
     * openSettings and close return without doing anything.
     */
    var busyId: String? by mutableStateOf(null)
        private set
    var message: String? by mutableStateOf(null)
        private set
    var editing: ManagedRoom? by mutableStateOf(null)
        private set
    /**
     * The settings as loaded from the server. save compares them with settings to build the patch.
     */
    var settingsWas: RoomSettingsDraft? by mutableStateOf(null)
        private set
    var settings: RoomSettingsDraft? by mutableStateOf(null)
        private set
    var settingsErrors by mutableStateOf<Map<SettingsField, String>>(emptyMap())
        private set
    var settingsError: String? by mutableStateOf(null)
        private set
    var saving by mutableStateOf(false)
        private set

    fun clear() {
        open = false
        rooms = null
        failed = null
        busyId = null
        message = null
        // closeSettings returns early while saving, so during a save the editor state survives
        // clear.
        closeSettings()
    }

    fun show() {
        open = true
        message = null
        refresh()
    }

    fun close() {
        if (!saving && busyId == null) {
            open = false
            closeSettings()
        }
    }

    fun refresh() {
        // A refresh requested while another is still loading is dropped, not queued.
        if (loading) return
        loading = true
        scope.launch {
            try {
                rooms = MyRoomsRules.sorted(api.managedRooms())
                failed = null
            } catch (e: ApiException) {
                // A 403 error gets the rule-based text with no action. Any other status gets a
                // fixed message.
                failed = if (e.status == 403) MyRoomsRules.errorText(null, e) else "فهرست اتاق\u200cها خوانده نشد."
            } finally {
                loading = false
            }
        }
    }

    fun start(room: ManagedRoom) = run(room, MyRoomAction.Start, "جلسه شروع شد.") { api.startRoom(room.id) }

    fun end(room: ManagedRoom) = run(room, MyRoomAction.End, "جلسه پایان یافت.") { api.endRoomById(room.id) }

    fun openSettings(room: ManagedRoom) {
        if (busyId != null) return
        busyId = room.id
        scope.launch {
            try {
                // The editor state is set only after the load succeeds. On failure the editor
                // stays closed and the error goes to message.
                val draft = RoomSettingsDraft.from(api.adminRoom(room.id))
                editing = room
                settingsWas = draft
                settings = draft
                settingsErrors = emptyMap()
                settingsError = null
            } catch (e: ApiException) {
                message = MyRoomsRules.errorText(MyRoomAction.Edit, e)
            } finally {
                busyId = null
            }
        }
    }

    fun closeSettings() {
        if (saving) return
        editing = null
        settings = null
        settingsWas = null
        settingsErrors = emptyMap()
        settingsError = null
    }

    fun editSettings(f: (RoomSettingsDraft) -> RoomSettingsDraft) {
        settings = settings?.let(f)
        // Field errors are cleared on every edit and are checked again only on the next save.
        if (settingsErrors.isNotEmpty()) settingsErrors = emptyMap()
        settingsError = null
    }

    fun save() {
        val room = editing ?: return
        val was = settingsWas ?: return
        val draft = settings ?: return
        if (saving) return
        settingsErrors = SettingsCheck.validate(draft)
        // Validation errors stop the save before any request is sent.
        if (settingsErrors.isNotEmpty()) return
        val patch = SettingsCheck.patch(was, draft)
        // If the draft equals the loaded settings, nothing is sent.
        if (patch.isEmpty()) {
            settingsError = "تغییری برای ذخیره نیست."
            return
        }
        saving = true
        scope.launch {
            try {
                api.updateRoom(room.id, patch)
                // saving must be false before closeSettings runs, or that call would return early
                // and leave the editor open.
                saving = false
                closeSettings()
                message = "تنظیمات ذخیره شد."
                onChanged()
                refresh()
            } catch (e: ApiException) {
                // On failure the editor stays open with the draft unchanged, so the user can
                // retry.
                settingsError = MyRoomsRules.errorText(MyRoomAction.Edit, e)
            } finally {
                saving = false
            }
        }
    }

    fun messageShown() { message = null }

    // Runs one room action at a time, reports the outcome and reloads the list afterwards.
    private fun run(room: ManagedRoom, action: MyRoomAction, done: String, block: suspend () -> Unit) {
        if (busyId != null) return
        busyId = room.id
        scope.launch {
            try {
                block()
                message = done
                onChanged()
            } catch (e: ApiException) {
                message = MyRoomsRules.errorText(action, e)
            } finally {
                busyId = null
                // The list is reloaded after a failed action as well, unless a load is already
                // running.
                refresh()
            }
        }
    }
}
