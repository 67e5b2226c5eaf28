/*
 * Drives MainActivity through AppDriver's helpers to enter rooms, leave them and come back,
 * checking each result both on screen and in the stub server's room state. The cases are a wrong
 * PIN followed by the right one, and a full room's queue cancelled while its retry is held at the
 * server. They also cover taking a seat over from another device, leaving, rejoining after the
 * server changes the PIN and drops the user, and a guest's moderation call that is refused without
 * any request going out.
 */
package com.renvobex.meet

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import java.time.Duration
import java.util.concurrent.CountDownLatch
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.session.SessionHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Entering a room from the rooms list, leaving it and coming back, through MainActivity. */
class EntryJobsTest : AppDriver() {
    @Test
    fun joinsAProtectedRoomWithItsPinAndSeesTheRoom() {
        launch()
        signIn("member")
        pick("باشگاه کتاب")
        type("رمز", "1111")
        tap("ورود")
        see("رمز درست نیست.")
        type("رمز", "4321")
        tap("ورود")
        joined()
        see("باشگاه کتاب")
        // The hand shows once the first refresh has read that speaker requests are open.
        until("hand") { compose.onAllNodes(hasContentDescription("درخواست سخنرانی")).fetchSemanticsNodes().isNotEmpty() }
        // The session's room, role and transport are read in one snapshot. A member entering this
        // room comes in as a listener over webrtc.
        with(session.state.value) { assertEquals(listOf("book-club", "listener", "webrtc"), listOf(room.publicId, role, transport)) }
    }

    @Test
    fun aFullRoomQueuesAndEntersOnceASeatFrees() {
        // With one interactive seat, taken by the host account below, and zero audio capacity, the
        // member can only queue.
        server.state.rooms.getValue("town-hall").apply { maxInteractive = 1; audioCapacity = 0 }
        val other = api("host")
        runBlocking { other.join("town-hall", null) }
        launch()
        signIn("member")
        pick("گفت\u200cوگوی عمومی")
        see("ظرفیت شنوندگان پخش تکمیل است")
        runBlocking { other.leave("town-hall") }
        // Cancelled while the queue's retry is held at the backend: its answer starts nothing.
        val held = CountDownLatch(1)
        // Setting joinHeld makes the server hold the next join until the latch counts down. The
        // wait below watches for the field to return to null, which signals that the join has
        // arrived.
        val room = server.state.rooms.getValue("town-hall").apply { joinHeld = held }
        // Advancing the main looper by 13 seconds lets the queue's retry fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        until("retry held at the backend") { room.joinHeld == null }
        tap("انصراف")
        held.countDown()
        // Nothing signals that the held answer has arrived, so the test waits one second of
        // wall-clock time for it.
        val answered = System.currentTimeMillis() + 1000
        until("the retry answered") { System.currentTimeMillis() > answered }
        // The late answer must leave serve() reading false and SessionHost with no current value.
        assertEquals(listOf(false, null), listOf(serve(), SessionHost.current.value))
        // Entering again after the cancel must still work.
        pick("گفت\u200cوگوی عمومی")
        joined()
        assertEquals("webrtc", session.state.value.transport)
    }

    @Test
    fun anotherDevicesSeatIsTakenOverFromTheConflictDialog() {
        // The same member already holds a seat from a second device, so joining here raises the
        // conflict dialog.
        runBlocking { api("member", device = "tablet").join("book-club", "4321") }
        launch()
        signIn("member")
        pick("باشگاه کتاب")
        type("رمز", "4321")
        tap("ورود")
        tap("ادامه در این دستگاه")
        joined()
        // A single participant remains, and it is this app's. Taking over therefore replaced the
        // tablet's seat rather than adding one.
        assertEquals("android", server.state.rooms.getValue("book-club").participants.values.single().client)
    }

    @Test
    fun leavesFromTheRoomScreenBackToTheList() {
        enter("member", "گفت‌وگوی عمومی")
        press("خروج از جلسه")
        see("در حال برگزاری")
        // The server's participant list and the media host's peers empty separately, so both are
        // polled until each is empty.
        until("left both stand-ins") {
            server.state.rooms.getValue("town-hall").participants.isEmpty() && host.peers("town-hall").isEmpty()
        }
    }

    @Test
    fun rejoinsFromTheEndScreenWithTheNewPin() {
        launch()
        signIn("member")
        pick("باشگاه کتاب")
        type("رمز", "4321")
        tap("ورود")
        joined()
        // Changing the code and dropping this identity from the media host ends the session, so
        // the end screen asks for the new code.
        server.state.rooms.getValue("book-club").accessCode = "9999"
        host.drop(session.state.value.identity)
        type("رمز جدید اتاق", "9999")
        tap("ورود")
        until("live again") { session.state.value.phase == com.renvobex.meet.session.Phase.Live }
        see("باشگاه کتاب")
    }

    @Test
    fun aGuestsModerationCallIsRefusedBeforeItIsSent() {
        launch()
        type("نام نمایشی", "مهمان تازه")
        tap("ادامه")
        pick("گفت\u200cوگوی عمومی")
        joined()
        // runCatching captures the refusal so its status can be checked. The server's call log
        // must then show that no moderation request was sent.
        val refused = runBlocking { runCatching { session.api.moderation("town-hall") }.exceptionOrNull() }
        assertEquals(403, (refused as ApiException).status)
        assertTrue(server.calls.none { "/moderation" in it })
    }
}
