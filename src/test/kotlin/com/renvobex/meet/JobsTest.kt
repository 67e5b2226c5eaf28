/*
 * Exercises the app's Graph against a StubServer that runs on a shiftable clock. It covers
 * sign-in, guest entry, session restore, token refresh with its retry key, sign-out, room listing,
 * crash reporting and update offers. The server starts once per class, and its URL reaches the app
 * through the cos.base_url system property. KeystoreVault is read directly to check what each job
 * saved, and each new Graph plays the role of a later app start. Server state is shared across
 * tests, so the tests that change it either restore it or clear it.
 */
package com.renvobex.meet

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.auth.AuthState
import com.renvobex.meet.auth.KeystoreVault
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.jsonBody
import com.renvobex.meet.room.RoomsList
import com.renvobex.meet.update.AppUpdate
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import stubs.keystore.AndroidKeyStoreStandIn

/** The jobs of accounts, rooms, diagnostics and update, through the app's graph against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /** The stand-in's clock, moved forward to let its access tokens expire. */
    class Shifted : Clock() {
        /**
         * Volatile because the test thread writes the shift while server threads read it.
         */
        @Volatile var by: Duration = Duration.ZERO
        override fun instant(): Instant = Instant.now().plus(by)
        override fun getZone(): ZoneId = ZoneOffset.UTC
        /**
         * withZone returns the same clock, so the shift stays shared whatever zone a caller asks
         * for.
         */
        override fun withZone(zone: ZoneId) = this
    }

    companion object {
        val clock = Shifted()
        val server = StubServer(clock = clock)

        @BeforeClass @JvmStatic
        fun start() {
            // The key store replacement is installed before any vault is opened. The property
            // carries the server's address and is cleared again once the class finishes.
            AndroidKeyStoreStandIn.install()
            System.setProperty("cos.base_url", server.start())
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("cos.base_url")
        }
    }

    /**
     * Each test uses the graph held by the application itself.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val graph = app.graph

    /**
     * Logs in as the seeded member. The graph parameter defaults to the app's own graph.
     */
    private fun signIn(g: Graph = graph) = runBlocking { g.auth.login("member", "member-pass") }

    @Test
    fun signInKeepsTheAccountSealedInTheVault() {
        signIn()
        assertEquals(AuthState.SignedIn("علی عضو"), graph.auth.state.value)
        val saved = KeystoreVault(app).load()!!
        // After sign-in, a member's saved record carries the user id, the role and no retry key.
        assertEquals(listOf("2", "member", null), listOf(saved.userId, saved.role, saved.retryKey))
        // The token the auth layer hands out is the one sealed in the vault.
        assertEquals(saved.accessToken, graph.auth.currentToken())
        assertEquals("member", runBlocking { graph.api.accountRole() })
    }

    @Test
    fun guestEntersByNameAndMayListRooms() {
        // The surrounding spaces are trimmed before the name goes into the state.
        runBlocking { graph.auth.guestLogin("  مهمان  ") }
        assertEquals(AuthState.Guest("مهمان"), graph.auth.state.value)
        assertTrue(graph.auth.isGuest)
        assertEquals(graph.auth.currentToken(), KeystoreVault(app).loadGuest()!!.token)
        // A guest token is enough to list the four seeded rooms.
        assertEquals(4, runBlocking { graph.api.rooms() }.size)
    }

    @Test
    fun aNewGraphRestoresTheSavedSession() {
        signIn()
        val again = Graph(app)
        // A fresh graph starts in Loading and stays there until restore() reads the vault.
        assertEquals(AuthState.Loading, again.auth.state.value)
        runBlocking { again.auth.restore() }
        assertEquals(AuthState.SignedIn("علی عضو"), again.auth.state.value)
        assertEquals(graph.auth.currentToken(), again.auth.currentToken())
        assertEquals("member", runBlocking { again.api.accountRole() })
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallRepeated() {
        signIn()
        val before = KeystoreVault(app).load()!!
        // Moving the server's clock 100 seconds ahead expires the access token, so the next call
        // must refresh it and then repeat.
        clock.by = clock.by.plusSeconds(100)
        assertEquals("member", runBlocking { graph.api.accountRole() })
        val after = KeystoreVault(app).load()!!
        // Both tokens rotate on refresh, and the retry key is cleared once the answer has been
        // saved.
        assertNotEquals(before.accessToken, after.accessToken)
        assertNotEquals(before.refreshToken, after.refreshToken)
        assertNull(after.retryKey)
        assertEquals(AuthState.SignedIn("علی عضو"), graph.auth.state.value)
    }

    @Test
    fun aRefreshWhoseAnswerWasLostIsResentWithItsRetryKeyAtTheNextStart() {
        signIn()
        // A saved retry key marks a refresh that was sent but never answered.
        val saved = KeystoreVault(app).load()!!.copy(retryKey = "k1")
        KeystoreVault(app).save(saved)
        // The first refresh reached the stand-in, but its answer never came back.
        val body = """{"refreshToken":"${saved.refreshToken}","retryKey":"k1"}"""
        // Sending the refresh by hand plays the first attempt: the server rotates the tokens, but
        // the vault never sees the answer.
        val lost = runBlocking { graph.http.send("POST", "/api/mobile/auth/refresh", jsonBody(body)) }.text()

        val next = Graph(app)
        // restore() must resend the refresh with the same key and receive the tokens from the lost
        // answer.
        runBlocking { next.auth.restore() }
        assertEquals(AuthState.SignedIn("علی عضو"), next.auth.state.value)
        val now = KeystoreVault(app).load()!!
        // The vault now holds the tokens that the lost answer carried, and the retry key is gone.
        assertTrue(lost.contains(now.accessToken) && lost.contains(now.refreshToken))
        assertNull(now.retryKey)
    }

    @Test
    fun signOutEndsTheSessionAndARefusedRefreshEndsItAsExpired() {
        signIn()
        val refresh = KeystoreVault(app).load()!!.refreshToken
        runBlocking { graph.auth.logout() }
        assertEquals(AuthState.SignedOut(null), graph.auth.state.value)
        assertNull(KeystoreVault(app).load())
        // No server session keeps the old refresh token, which shows that logout reached the
        // server. The read locks on the server's state.
        assertTrue(synchronized(server.state) { server.state.sessions.values.none { it.refreshToken == refresh } })

        signIn()
        // Clearing every server session makes the next refresh fail. That failure must sign the
        // user out with the reason expired and empty the vault.
        synchronized(server.state) { server.state.sessions.clear() }
        val e = runCatching { runBlocking { graph.api.rooms() } }.exceptionOrNull() as ApiException
        assertTrue(e.isUnauthenticated)
        assertEquals(AuthState.SignedOut("expired"), graph.auth.state.value)
        assertNull(KeystoreVault(app).load())
    }

    @Test
    fun roomsAreListedLiveFirstAndScheduledApart() {
        signIn()
        // partition puts the live rooms, in their listed order, apart from the scheduled ones.
        val rooms = RoomsList.partition(runBlocking { graph.api.rooms() })
        assertEquals(listOf("town-hall", "book-club", "lecture"), rooms.live.map { it.publicId })
        assertEquals(listOf("weekly-review"), rooms.scheduled.map { it.publicId })
        // The scheduled room's start time must parse.
        assertNotNull(RoomsList.startMillis(rooms.scheduled[0]))
    }

    @Test
    fun aCrashIsRecordedAndSentOnTheNextStart() {
        signIn()
        // An uncaught exception on a plain thread must leave a last_crash entry in the cos_diag
        // preferences.
        thread { throw IllegalStateException("boom") }.join()
        assertNotNull(app.getSharedPreferences("cos_diag", Context.MODE_PRIVATE).getString("last_crash", null))

        // The next start as App and its view model run it: collect, restore, then flush once signed in.
        val next = Graph(app)
        next.diag.collect()
        runBlocking { next.auth.restore() }
        var received = emptyList<String>()
        // The report does not arrive within one flush call, so the loop tries up to 50 times, 100
        // ms apart, giving at most about five seconds.
        for (i in 0 until 50) {
            next.diag.flush()
            Thread.sleep(100)
            received = synchronized(server.state) { server.state.diagnostics.map { it.kind + " " + it.report["trace"] } }
            if (received.isNotEmpty()) break
        }
        // Repeated flushes still deliver the crash only once.
        assertEquals(1, received.size)
        assertTrue(received[0], received[0].startsWith("crash ") && received[0].contains("IllegalStateException"))
    }

    @Test
    fun aNewerVersionIsOfferedUntilSnoozed() {
        val base = graph.http.base
        // At version 22 the seeded answer offers no update.
        assertNull(AppUpdate.offer(runBlocking { graph.api.appVersion(22) }, 22, base))
        val seeded = server.state.appVersion
        // Raising the latest version to 23 makes an offer appear. The finally block restores the
        // seeded value for the other tests.
        server.state.appVersion = seeded.copy(latestVersionCode = 23, latestVersionName = "0.9.12")
        try {
            val offer = AppUpdate.offer(runBlocking { graph.api.appVersion(22) }, 22, base)!!
            assertEquals(23 to "https://127.0.0.1/download/meet-0.9.12.apk", offer.latestVersionCode to offer.downloadUrl)
            // Dismissed now: quiet for a day, then offered again.
            val at = System.currentTimeMillis()
            // A snooze for version 23 still holds one second later, but has ended a day
            // (86,400,000 ms) later.
            assertTrue(AppUpdate.snoozed(offer.latestVersionCode, 23, at, at + 1_000))
            assertFalse(AppUpdate.snoozed(offer.latestVersionCode, 23, at, at + 86_400_000))
        } finally {
            server.state.appVersion = seeded
        }
    }
}
