/*
 * Checks a room-creation draft and builds the JSON body for the create request. Both validate and
 * body normalize the title and convert Persian and Arabic-Indic digits in the same way, so the
 * values checked match the values sent. body does no checks of its own.
 */
package com.renvobex.meet.room

import com.renvobex.meet.ui.Fa
import java.util.regex.Pattern
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Create validation and the create request body. */
object DraftCheck {
    /** Title length bounds. */
    private const val TITLE_MIN = 3
    private const val TITLE_MAX = 120
    private const val DEFAULT_CAPACITY_CEILING = 10000

    /**
     * Trims the input, then collapses each run of whitespace to one space, e.g. "  My   room "
     * becomes "My room".
     */
    fun normalizedTitle(input: String): String = Pattern.compile("\\s+").matcher(input.trim()).replaceAll(" ")

    /**
     * Null for blank or non-numeric input, or for a value too large for Int; "۱۲" gives 12.
     */
    fun capacityOrNull(draft: String): Int? = asciiDigits(draft).trim().takeIf { it.isNotEmpty() }?.toIntOrNull()

    // Persian "۱۲۳" / Arabic-Indic "١٢٣" digits → ASCII; other characters pass through.
    fun asciiDigits(s: String): String {
        val builder = StringBuilder()
        for (ch in s) {
            // The offsets move each block's zero onto '0': 0x06F0 − 1728 and 0x0660 − 1584 both
            // equal 0x30.
            val c = when (ch) {
                in '\u06F0'..'\u06F9' -> ch - 1728
                in '\u0660'..'\u0669' -> ch - 1584
                else -> ch
            }
            builder.append(c)
        }
        return builder.toString()
    }

    /** Per-field errors for the room draft. Empty means submittable. */
    fun validate(
        draft: RoomDraft,
        access: CreateAccess.Allowed,
    ): Map<DraftField, String> {
        val errors = mutableMapOf<DraftField, String>()
        val title = normalizedTitle(draft.title)
        // Length is measured after normalization, so "a    b" counts as 3 characters. A title of
        // only punctuation fails at any length.
        if (title.length !in TITLE_MIN..TITLE_MAX || title.none { it.isLetterOrDigit() }) {
            errors[DraftField.Title] = Fa.createTitleInvalid(TITLE_MIN, TITLE_MAX)
        }
        if (draft.access == RoomAccess.Protected) {
            val pin = asciiDigits(draft.pin).trim()
            if (pin.length != 4 || !pin.all { it.isDigit() }) {
                errors[DraftField.Pin] = "رمز باید دقیقاً چهار رقم باشد."
            }
        }
        val draftCapacity = draft.capacity.trim()
        // A blank capacity is optional and skips the check; body then leaves the field out.
        if (draftCapacity.isNotEmpty()) {
            val value = capacityOrNull(draftCapacity)
            // The account ceiling, never above the default ceiling.
            val ceiling = access.capacityCeiling?.coerceAtMost(DEFAULT_CAPACITY_CEILING) ?: DEFAULT_CAPACITY_CEILING
            // For example, an account ceiling of 50000 is cut to 10000, and "1" fails the minimum
            // of 2.
            if (value == null || value < 2 || value > ceiling) {
                errors[DraftField.Capacity] = Fa.createCapacityInvalid(2, ceiling)
            }
        }
        return errors
    }

    /** The create request body. */
    fun body(
        draft: RoomDraft,
        access: CreateAccess.Allowed,
    ): JsonObject =
        buildJsonObject {
            put("title", normalizedTitle(draft.title))
            put("accessMode", draft.access.wire)
            if (draft.access == RoomAccess.Protected) {
                put("accessCode", asciiDigits(draft.pin).trim())
            }
            put("videoEnabled", draft.kind == RoomKind.Video)
            put("guestsAllowed", draft.guests)
            put("questionsEnabled", draft.questions)
            // Sent as true only when the draft asks for recording and the account allows it;
            // validate reports no error for this case.
            put("recordingEnabled", draft.recording && access.recordingAllowed)
            capacityOrNull(draft.capacity)?.let { put("maxInteractiveParticipants", it) }
        }
}
