package com.renvobex.meet.room

import com.renvobex.meet.ui.Fa
import java.util.LinkedHashMap
import java.util.regex.Pattern
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Room settings: the change patch and the client-side validation. */
object SettingsCheck {

    /**
     * Only changed fields are written, so an unchanged draft yields an empty object.
     */
    fun patch(was: RoomSettingsDraft, now: RoomSettingsDraft): JsonObject = buildJsonObject {
        val t = DraftCheck.normalizedTitle(now.title)
        if (t != DraftCheck.normalizedTitle(was.title)) put("title", JsonPrimitive(t))
        // Compared and sent trimmed, so whitespace-only edits send nothing.
        if (now.description.trim() != was.description.trim()) put("description", JsonPrimitive(now.description.trim()))
        if (now.access != was.access) put("accessMode", JsonPrimitive(now.access.wire))
        // PIN goes out only in protected mode and only when digits were entered.
        val digits = DraftCheck.asciiDigits(now.pin).trim()
        // Not compared with was. Any entered digits are sent in protected mode, even if they match
        // the stored PIN.
        if (now.access == RoomAccess.Protected && digits.isNotEmpty()) {
            put("accessCode", JsonPrimitive(digits))
        }
        if (now.questions != was.questions) put("questionsEnabled", now.questions)
        if (now.guests != was.guests) put("guestsAllowed", now.guests)
        if (now.video != was.video) put("videoEnabled", now.video)
    }

    /** Field errors for the settings form; empty when valid. */
    fun validate(d: RoomSettingsDraft): Map<SettingsField, String> {
        // Insertion order keeps errors in form order: title, description, PIN.
        val errors = LinkedHashMap<SettingsField, String>()
        val title = DraftCheck.normalizedTitle(d.title)
        // 3..120 chars with at least one letter or digit.
        val titleOk = title.length in 3..120 && title.any { it.isLetterOrDigit() }
        // For example, "ab" fails on length and "---" fails for lack of a letter or digit.
        if (!titleOk) errors[SettingsField.Title] = Fa.createTitleInvalid(3, 120)
        // Counts the untrimmed text in UTF-16 units.
        if (d.description.length > 4000) errors[SettingsField.Description] = Fa.myRoomsDescriptionLong(4000)
        val pin = DraftCheck.asciiDigits(d.pin).trim()
        if (d.access == RoomAccess.Protected) {
            // An empty PIN with one already stored is no error, and the stored PIN is kept.
            if (pin.isEmpty() && !d.hasPin) {
                // A PIN is required only when none is stored yet.
                errors[SettingsField.Pin] = "رمز باید دقیقاً چهار رقم باشد."
                return errors
            }
            // A PIN entered in protected mode must be exactly four ASCII digits, so "12345" fails.
            if (pin.isNotEmpty() && !Pattern.compile("^[0-9]{4}\$").matcher(pin).matches()) {
                errors[SettingsField.Pin] = "رمز باید دقیقاً چهار رقم باشد."
            }
        }
        return errors
    }
}
