package com.renvobex.meet

import androidx.compose.ui.test.hasContentDescription
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** The organizer's jobs through MainActivity: my rooms, and the manager sheet inside a room. */
class ManagerJobsTest : AppDriver() {
    private fun room(id: String = "town-hall") = server.state.rooms.getValue(id)

    @Test
    fun organizerStartsAScheduledRoomFromMyRooms() {
        launch()
        signIn("organizer")
        tap("اتاق\u200cهای من")
        tap("شروع جلسه")
        until("room started") { room("weekly-review").status == "live" }
        see("جلسه شروع شد.")
    }

    @Test
    fun organizerTurnsRecordingOnFromTheSheet() {
        room().recordingEnabled = true
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("شروع ضبط")
        until("recording") { room().recording }
        see("توقف ضبط")
    }

    @Test
    fun capacityRaiseOnTheSheetChangesTheRoom() {
        runBlocking { api("member").join("town-hall", null); api("host").join("town-hall", null) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("افزایش جای تعاملی به ۵۳ نفر")
        until("capacity raised") { room().maxInteractive == 53 }
    }

    @Test
    fun speakerSeesTheTimerTheOrganizerSets() {
        enter("member", "گفت\u200cوگوی عمومی")
        val member = room().participants.values.first { it.displayName == "علی عضو" }.id
        runBlocking { api("organizer").run { promote("town-hall", member); setTimer("town-hall", member, 180) } }
        until("countdown") { compose.onAllNodes(hasContentDescription("زمان نوبت شما:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
