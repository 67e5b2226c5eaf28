/*
 * Exercises plain rule objects with no screen or network. It covers which identity an entry needs,
 * how the room list is split and dated in the Persian calendar, and whether a user may create
 * rooms and within what limits. It also covers how a new-room draft and a settings edit are
 * checked and turned into JSON, and how the capacity card reads a capacity view. Each test calls a
 * rule directly with hand-built DTOs and compares against expected values, many of them Persian
 * texts built by Fa.
 */
package com.renvobex.meet

import com.renvobex.meet.auth.AuthState
import com.renvobex.meet.net.AdminRoomDto
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.CapacityLineDto
import com.renvobex.meet.net.CapacityLinesDto
import com.renvobex.meet.net.CapacityView
import com.renvobex.meet.net.RoomListItem
import com.renvobex.meet.room.CapacityKind
import com.renvobex.meet.room.CreateAccess
import com.renvobex.meet.room.CreateAccessRules
import com.renvobex.meet.room.DraftCheck
import com.renvobex.meet.room.DraftField
import com.renvobex.meet.room.Entry
import com.renvobex.meet.room.EntryPath
import com.renvobex.meet.room.EntryStep
import com.renvobex.meet.room.OrganizerGrant
import com.renvobex.meet.room.PersianCalendar
import com.renvobex.meet.room.PersianWhen
import com.renvobex.meet.room.RoomAccess
import com.renvobex.meet.room.RoomCapacity
import com.renvobex.meet.room.RoomDraft
import com.renvobex.meet.room.RoomKind
import com.renvobex.meet.room.RoomSettingsDraft
import com.renvobex.meet.room.RoomsList
import com.renvobex.meet.room.SettingsCheck
import com.renvobex.meet.room.SettingsField
import com.renvobex.meet.room.SignedAs
import com.renvobex.meet.ui.Fa
import java.time.ZoneOffset
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules behind entering, listing, creating, managing and sizing rooms. */
class RoomRulesTest {
    @Test
    fun entryAsksOnlyForTheIdentityThePathNeeds() {
        // An expired session counts as nobody signed in.
        assertEquals(SignedAs.Account, Entry.signedAs(AuthState.SignedIn("Sara")))
        assertEquals(SignedAs.Guest, Entry.signedAs(AuthState.Guest("Ali")))
        assertEquals(SignedAs.Nobody, Entry.signedAs(AuthState.SignedOut("expired")))
        // With nobody signed in, a listener is asked only for a display name; a guest listener
        // joins straight away.
        assertEquals(EntryStep.AskDisplayName, Entry.step(EntryPath.Listener, SignedAs.Nobody))
        assertEquals(EntryStep.JoinNow, Entry.step(EntryPath.Listener, SignedAs.Guest))
        // The host path needs an account: being a guest is not enough, so the guest is sent to
        // account login.
        assertEquals(EntryStep.AccountLogin, Entry.step(EntryPath.Host, SignedAs.Guest))
        assertEquals(EntryStep.JoinNow, Entry.step(EntryPath.Host, SignedAs.Account))
    }

    @Test
    fun roomsListPutsLiveFirstAndScheduledByStartInTheJalaliCalendar() {
        val a = RoomListItem("a", "A")
        val late = RoomListItem("s2", "S2", status = "scheduled", startsAt = "2026-07-01T10:00:00Z")
        val bad = RoomListItem("s3", "S3", status = "scheduled", startsAt = "soon")
        val b = RoomListItem("b", "B", status = "ended")
        val soon = RoomListItem("s1", "S1", status = "scheduled", startsAt = "2026-06-24T14:54:00Z")
        // The input is out of order on purpose; partition keeps live rooms in input order and
        // sorts the scheduled ones.
        val parts = RoomsList.partition(listOf(a, late, bad, b, soon))
        // Anything not scheduled goes to the live list, an ended room included.
        assertEquals(listOf(a, b), parts.live)
        // Sorted by start time; the entry whose start cannot be parsed goes last.
        assertEquals(listOf(soon, late, bad), parts.scheduled)
        assertTrue(RoomsList.partition(emptyList()).isEmpty)

        assertEquals(Fa.scheduledMeta("۳ تیر ۱۴۰۵", "۱۴:۵۴"), RoomsList.whenLine(soon, ZoneOffset.UTC))
        // An unparsable start gives no line rather than a wrong date.
        assertNull(RoomsList.whenLine(bad, ZoneOffset.UTC))
        // 05:35 UTC at +03:30 is 09:05 local, shown in Persian digits; that instant falls on the
        // first day of the Persian year.
        assertEquals(PersianWhen("۱ فروردین ۱۴۰۴", "۰۹:۰۵"), PersianCalendar.format("2025-03-21T05:35:00Z", ZoneOffset.ofHoursMinutes(3, 30)))
        // 1403 is a leap year: its Esfand has a 30th day.
        assertEquals(Triple(1403, 12, 30), PersianCalendar.toJalali(2025, 3, 20))
        // One Gregorian year later the same day is still in Esfand, but on the 29th, since 1404
        // has no 30th.
        assertEquals(Triple(1404, 12, 29), PersianCalendar.toJalali(2026, 3, 20))
    }

    @Test
    fun createAccessFollowsRoleGrantAndQuota() {
        val grant = OrganizerGrant("approved", maxActiveRooms = 3, recordingAllowed = false, maxRoomCapacity = 40)
        // With no role and no grant known yet, the answer is Unknown, not Denied.
        assertEquals(CreateAccess.Unknown, CreateAccessRules.decide(null, null, 0))
        // An admin is allowed whatever the count: no capacity ceiling, recording allowed, no room
        // limit.
        assertEquals(CreateAccess.Allowed(null, true, null), CreateAccessRules.decide("admin", null, 9))
        // The grant gives ceiling 40 and no recording; with 1 of 3 rooms active, 3 - 1 = 2 are
        // left.
        assertEquals(CreateAccess.Allowed(40, false, 2), CreateAccessRules.decide("member", grant, 1))
        // At 3 active rooms the quota of 3 is reached, and the refusal names it.
        assertEquals(CreateAccess.Denied(Fa.createQuotaReached(3)), CreateAccessRules.decide("member", grant, 3))
        val pending = CreateAccessRules.decide("member", grant.copy(status = "pending"), 0)
        val none = CreateAccessRules.decide("member", null, 0)
        // A pending grant and no grant are both refused, but for different reasons.
        assertTrue(pending is CreateAccess.Denied && none is CreateAccess.Denied && pending != none)
        // A revoked grant is treated exactly like having none.
        assertEquals(none, CreateAccessRules.decide("member", grant.copy(status = "revoked"), 0))
        // With no grant, the create entry is hidden.
        assertFalse(CreateAccessRules.showsEntry(none))
    }

    @Test
    fun createDraftIsCheckedAndSentWithinTheGrant() {
        val access = CreateAccess.Allowed(capacityCeiling = 40, recordingAllowed = false, roomsLeft = 1)
        // The title carries extra spaces and a line break, the pin Persian digits and the capacity
        // Arabic-Indic digits; all of it must pass.
        val draft = RoomDraft(title = "  جلسه‌ی \n هفتگی ", kind = RoomKind.Audio, access = RoomAccess.Protected, pin = "۱۲۳۴", capacity = "٣٠")
        assertEquals(emptyMap<DraftField, String>(), DraftCheck.validate(draft, access))
        // The title is sent with its whitespace collapsed and trimmed, and the pin and capacity as
        // ASCII digits. Recording is false because the grant forbids it, and video is false for an
        // audio room.
        val body = DraftCheck.body(draft, access)
        assertEquals(buildJsonObject {
            put("title", JsonPrimitive("جلسه‌ی هفتگی")); put("accessMode", JsonPrimitive("protected"))
            put("accessCode", JsonPrimitive("1234")); put("videoEnabled", JsonPrimitive(false))
            put("guestsAllowed", JsonPrimitive(true)); put("questionsEnabled", JsonPrimitive(true))
            put("recordingEnabled", JsonPrimitive(false)); put("maxInteractiveParticipants", JsonPrimitive(30))
        }, body)

        // A title of only dashes, a two-digit pin and 41 above the ceiling of 40 fail together,
        // each under its own field.
        val wrong = DraftCheck.validate(draft.copy(title = " -- ", pin = "12", capacity = "41"), access)
        assertEquals(setOf(DraftField.Title, DraftField.Pin, DraftField.Capacity), wrong.keys)
        // The capacity message names the range 2..40, its top being the grant's ceiling.
        assertEquals(Fa.createCapacityInvalid(2, 40), wrong[DraftField.Capacity])
        // 1 lies below that range, so only the capacity fails.
        assertEquals(setOf(DraftField.Capacity), DraftCheck.validate(draft.copy(capacity = "1"), access).keys)
    }

    @Test
    fun settingsSendOnlyWhatChangedAndCheckThePin() {
        // An unknown accessMode string falls back to public.
        val was = RoomSettingsDraft.from(AdminRoomDto(title = "Weekly  talk", accessMode = "nonsense", questionsEnabled = true))
        assertEquals(RoomAccess.Public, was.access)
        // Whitespace differences in the title and a blank description count as no change, so the
        // patch is empty.
        assertEquals(buildJsonObject {}, SettingsCheck.patch(was, was.copy(title = " Weekly talk ", description = "  ")))
        val now = was.copy(access = RoomAccess.Protected, pin = "۴۳۲۱", questions = false)
        // Only access, pin and questions changed, so only those three keys are sent, the
        // Persian-digit pin as 4321.
        assertEquals(buildJsonObject {
            put("accessMode", JsonPrimitive("protected")); put("accessCode", JsonPrimitive("4321"))
            put("questionsEnabled", JsonPrimitive(false))
        }, SettingsCheck.patch(was, now))

        // toList also checks order: errors come as Title, Description, Pin. A 2-letter title, a
        // 4001-character description and a 5-digit pin all fail.
        assertEquals(listOf(SettingsField.Title, SettingsField.Description, SettingsField.Pin),
            SettingsCheck.validate(now.copy(title = "ab", description = "x".repeat(4001), pin = "12345")).keys.toList())
        // Switching to protected with an empty pin fails.
        assertEquals(setOf(SettingsField.Pin), SettingsCheck.validate(now.copy(pin = "")).keys)
        // With hasPin true the empty field is accepted, since the room already has a pin.
        assertEquals(emptySet<SettingsField>(), SettingsCheck.validate(now.copy(pin = "", hasPin = true)).keys)
    }

    @Test
    fun capacityCardWarnsAndOffersTheNextRaise() {
        val queued = CapacityView(interactive = 48, max = 50, ceiling = 200, waiting = 2)
        // Here the flat fields interactive, max, ceiling and waiting build the card; the second
        // case uses lines instead.
        val card = RoomCapacity.card(queued)
        assertEquals(listOf(Fa.capLine("جای تعاملی", 48, 50)), card.lines)
        // With 2 waiting, the warning is about the queue only.
        assertEquals(Fa.capWaitingOnly(2), card.warning)
        // The next raise from 50 is 100, still under the ceiling of 200.
        assertEquals(listOf(RoomCapacity.Action.Raise(CapacityKind.Interactive, 100)), card.actions)

        // With broadcast on, each line has its own count and limit; interactive with no max shows
        // as unlimited.
        val fullAudio = CapacityView(broadcastActive = true, lines = CapacityLinesDto(
            audio = CapacityLineDto(count = 1000, max = 1000, ceiling = 1000, full = true),
            interactive = CapacityLineDto(count = 3),
        ))
        val full = RoomCapacity.card(fullAudio)
        assertEquals(listOf(Fa.capLine("شنوندگان پخش", 1000, 1000), Fa.capLineUnlimited("جای تعاملی", 3)), full.lines)
        assertEquals("ظرفیت اتاق تکمیل شده است.", full.warning)
        // The full audio line is already at its ceiling of 1000, so nothing can be raised.
        assertEquals(listOf(RoomCapacity.Action.AtCeiling), full.actions)
        // A raiseBlocked reason replaces the ceiling action.
        assertEquals(listOf(RoomCapacity.Action.Disabled), RoomCapacity.card(fullAudio.copy(raiseBlocked = "disabled")).actions)
        // 5 of 50 with ceiling 50: the room is not full and has no room to grow, so there are no
        // actions.
        assertEquals(emptyList<RoomCapacity.Action>(), RoomCapacity.card(CapacityView(interactive = 5, max = 50, ceiling = 50)).actions)

        // From 1200 the next audio step is 1500, well under 10000.
        assertEquals(1500, RoomCapacity.nextRaise(CapacityKind.Audio, 1200, 10_000))
        // From 5000 the step is cut at the ceiling of 5500.
        assertEquals(5500, RoomCapacity.nextRaise(CapacityKind.Audio, 5000, 5500))
        // The server code capacity_above_ceiling gets its own text; other errors, a network
        // failure below, fall back to Fa.errorText.
        assertEquals("این ظرفیت از سقف تأییدشده‌ی سرور بیشتر است.", RoomCapacity.refusal(ApiException(422, "capacity_above_ceiling")))
        assertEquals(Fa.errorText(ApiException(0, "network")), RoomCapacity.refusal(ApiException(0, "network")))
    }
}
