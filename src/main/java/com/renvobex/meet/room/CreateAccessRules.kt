package com.renvobex.meet.room

import com.renvobex.meet.ui.Fa

/**
 * The room-creation access decision the Home surface renders, decided **before** the
 * editor opens. `maxActiveRooms` is a soft, creator-local gate.
 *
 * Pure + deterministic: only [CreateAccess.Allowed] shows an entry.
 */
internal object CreateAccessRules {

    /** Whether the Home surface may show a create entry at all. */
    fun showsEntry(access: CreateAccess): Boolean = access is CreateAccess.Allowed

    /** The single access verdict, decided before the editor can open. */
    fun decide(role: String?, grant: OrganizerGrant?, activeRooms: Int): CreateAccess = when (role) {
        // A null role yields Unknown rather than a denial. Admins get no ceilings or quota, and
        // any unrecognized role is denied.
        null -> CreateAccess.Unknown
        "admin" -> CreateAccess.Allowed(null, true, null)
        "member" -> when {
            // For members the checks run in order: missing grant, pending, other non-approved
            // statuses, then the quota. E.g. maxActiveRooms 3 with 1 active room allows with
            // roomsLeft 2; 3 active denies.
            grant == null ->
                CreateAccess.Denied("\u0633\u0627\u062e\u062a \u062c\u0644\u0633\u0647 \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062a\u0623\u06cc\u06cc\u062f \u00ab\u0633\u0627\u0632\u0646\u062f\u0647\u200c\u06cc \u0627\u062a\u0627\u0642\u00bb \u0627\u0632 \u0633\u0648\u06cc \u0645\u062f\u06cc\u0631 \u0633\u0627\u06cc\u062a \u0627\u0633\u062a.")
            grant.status == "pending" ->
                CreateAccess.Denied("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u00ab\u0633\u0627\u0632\u0646\u062f\u0647\u200c\u06cc \u0627\u062a\u0627\u0642\u00bb \u0634\u0645\u0627 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062a\u0623\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631 \u0633\u0627\u06cc\u062a \u0627\u0633\u062a.")
            // Statuses other than pending and approved reuse the missing-grant message.
            grant.status != "approved" -> // any other non-approved status
                CreateAccess.Denied("\u0633\u0627\u062e\u062a \u062c\u0644\u0633\u0647 \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062a\u0623\u06cc\u06cc\u062f \u00ab\u0633\u0627\u0632\u0646\u062f\u0647\u200c\u06cc \u0627\u062a\u0627\u0642\u00bb \u0627\u0632 \u0633\u0648\u06cc \u0645\u062f\u06cc\u0631 \u0633\u0627\u06cc\u062a \u0627\u0633\u062a.")
            // Soft creator-local quota.
            activeRooms >= grant.maxActiveRooms ->
                CreateAccess.Denied(Fa.createQuotaReached(grant.maxActiveRooms))
            else -> CreateAccess.Allowed(
                capacityCeiling = grant.maxRoomCapacity,
                recordingAllowed = grant.recordingAllowed,
                roomsLeft = grant.maxActiveRooms - activeRooms,
            )
        }
        else -> CreateAccess.Denied("\u0627\u06cc\u0646 \u062d\u0633\u0627\u0628 \u0627\u062c\u0627\u0632\u0647\u200c\u06cc \u0633\u0627\u062e\u062a \u062c\u0644\u0633\u0647 \u0646\u062f\u0627\u0631\u062f.")
    }
}
