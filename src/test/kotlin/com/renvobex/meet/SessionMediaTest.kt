package com.renvobex.meet

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.auth.AuthRepository
import com.renvobex.meet.auth.Credentials
import com.renvobex.meet.auth.GuestSession
import com.renvobex.meet.auth.TokenVault
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.HlsCookies
import com.renvobex.meet.net.Http
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.RoomSession
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.host.MediaHost
import stub.host.ShadowDataChannel
import stub.host.ShadowExternalAudioProcessingFactory
import stub.host.ShadowJavaAudioDeviceModule
import stub.host.ShadowMediaStreamTrack
import stub.host.ShadowPeerConnection
import stub.host.ShadowPeerConnectionFactory
import stub.host.ShadowRtpSender
import stub.host.ShadowRtpTransceiver
import stub.server.StubServer

/** Room sessions joined over LiveKit and HLS against the backend and media host stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["livekit.org.webrtc"],
    shadows = [
        ShadowPeerConnectionFactory::class, ShadowPeerConnection::class, ShadowDataChannel::class, ShadowMediaStreamTrack::class,
        ShadowRtpTransceiver::class, ShadowRtpSender::class, ShadowJavaAudioDeviceModule::class, ShadowExternalAudioProcessingFactory::class,
    ],
)
class SessionMediaTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer()
    private val base = server.start()
    private val host = MediaHost(server).apply { start() }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @After
    fun stop() {
        scope.cancel()
        host.stop()
        server.stop()
    }

    private fun api(user: String, device: String = user): Api = runBlocking {
        val http = Http(base, "test")
        val auth = AuthRepository(http, NoVault, "test")
        auth.login(user, "$user-pass")
        Api(http, auth, HlsCookies(http.base), deviceId = { device })
    }

    private fun session(api: Api, room: String, pin: String?) =
        RoomSession(app, api, room, runBlocking { api.join(room, pin) }, pin, scope, "u")

    /** Runs the main looper until [ok] holds. */
    private fun until(what: String, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun joinsWithPinOverLiveKitAndSeesTheOthersMic() {
        val member = api("member")
        val owner = api("host")
        val refused = runCatching { runBlocking { member.join("book-club", "1111") } }.exceptionOrNull() as ApiException
        assertEquals("access_code_invalid", refused.code)
        val a = session(owner, "book-club", null)
        until("owner live") { a.rtc?.state?.name == "CONNECTED" }
        println("owner state: " + a.state.value)
        val b = session(member, "book-club", "4321")
        until("member sees two") { b.state.value.people.size == 2 }
        println("member state: " + b.state.value)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        a.setMic(true)
        until("owner mic seen") { b.state.value.people.any { !it.local && it.micOn } }
        a.close()
        b.close()
    }

    private object NoVault : TokenVault {
        override fun clear() {}
        override fun clearGuest() {}
        override fun load(): Credentials? = null
        override fun loadGuest(): GuestSession? = null
        override fun save(credentials: Credentials) {}
        override fun saveGuest(guestSession: GuestSession) {}
    }
}
