/*
 * Holds the editable room settings form, seeded from an admin room record; SettingsCheck validates
 * a draft and diffs two drafts into a change patch.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.AdminRoomDto

data class RoomSettingsDraft(
    val title: String,
    val description: String,
    val access: RoomAccess,
    val pin: String = "",
    val hasPin: Boolean,
    val questions: Boolean,
    val guests: Boolean,
    val video: Boolean,
) {
    companion object {
        /**
         * An unrecognised accessMode falls back to Public, and pin stays empty because the record
         * only reports whether a code exists, via hasPin.
         */
        fun from(r: AdminRoomDto): RoomSettingsDraft = RoomSettingsDraft(
            title = r.title,
            description = r.description,
            access = RoomAccess.entries.firstOrNull { it.wire == r.accessMode } ?: RoomAccess.Public,
            hasPin = r.hasAccessCode,
            questions = r.questionsEnabled,
            guests = r.guestsAllowed,
            video = r.videoEnabled,
        )
    }
}
