package com.renvobex.meet

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.auth.AuthRepository
import com.renvobex.meet.auth.Credentials
import com.renvobex.meet.auth.GuestSession
import com.renvobex.meet.auth.TokenVault
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.HlsCookies
import com.renvobex.meet.net.Http
import com.renvobex.meet.net.JoinResult
import com.renvobex.meet.room.ControlMsg
import com.renvobex.meet.session.End
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.handleControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Control messages that need no server answer, dispatched by RoomSession's ControlHandler. */
@RunWith(RobolectricTestRunner::class)
class SessionControlTest {
    @Test
    fun controlMessagesChangeTheSurfaceTheyName() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Nothing listens on this port: a call that reaches the network fails and is only logged.
        val http = Http("http://127.0.0.1:9", "test")
        val vault = object : TokenVault {
            override fun clear() {}
            override fun clearGuest() {}
            override fun load(): Credentials? = null
            override fun loadGuest(): GuestSession? = null
            override fun save(credentials: Credentials) {}
            override fun saveGuest(guestSession: GuestSession) {}
        }
        val api = Api(http, AuthRepository(http, vault, "test"), HlsCookies(http.base))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        // A join without LiveKit or HLS details cannot connect.
        val s = RoomSession(app, api, "r1", JoinResult("webrtc", "speaker", "me"), null, scope, "u1")
        assertEquals(End.ConnectionLost, s.state.value.end)

        fun msg(type: String, by: String = "") = ControlMsg(type, by, "", "", "")
        // On stage with the mic off, an unmute request asks this user.
        s.handleControl("unmute-request", msg("unmute-request", " Sara "))
        assertEquals("Sara", s.state.value.unmuteBy)
        // Off stage it is answered as failed and nothing is asked.
        s._state.update { it.copy(role = "listener", unmuteBy = null) }
        s.handleControl("unmute-request", msg("unmute-request", "Sara"))
        assertNull(s.state.value.unmuteBy)
        // Answers matter to managers only.
        s.handleControl("unmute-answer", msg("unmute-answer"))
        assertNull(s.state.value.notice)
        // On WebRTC a roster change marks the people list stale instead of asking the server.
        s.handleControl("roster-changed", msg("roster-changed"))
        assertTrue(s.dirty.tryReceive().isSuccess)
        s.handleControl("room-ended", msg("room-ended"))
        assertEquals(Phase.Ended, s.state.value.phase)
        assertEquals(End.RoomEnded, s.state.value.end)
        s.close()
        scope.cancel()
    }
}
