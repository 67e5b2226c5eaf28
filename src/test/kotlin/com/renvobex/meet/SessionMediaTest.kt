package com.renvobex.meet

import android.Manifest
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.auth.AuthRepository
import com.renvobex.meet.auth.Credentials
import com.renvobex.meet.auth.GuestSession
import com.renvobex.meet.auth.TokenVault
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.HlsCookies
import com.renvobex.meet.net.DeviceConflict
import com.renvobex.meet.net.Http
import com.renvobex.meet.net.JoinOutcome
import com.renvobex.meet.room.EntryQueue
import com.renvobex.meet.room.Waiting
import io.livekit.android.room.Room
import com.renvobex.meet.session.End
import com.renvobex.meet.session.HlsState
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.MediaService
import com.renvobex.meet.session.MicErrors
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.SessionHost
import java.net.ServerSocket
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.renvobex.meet.effects.BackgroundMode
import com.renvobex.meet.effects.BlurLevel
import com.renvobex.meet.effects.EffectFailure
import com.renvobex.meet.effects.EffectSettings
import com.renvobex.meet.ui.Fa
import livekit.LivekitModels
import stub.host.Camera
import stub.host.Engine
import stub.host.MediaHost
import stub.host.ShadowCameraCapturer
import stub.host.ShadowNativeAndroidVideoTrackSource
import stub.host.ShadowDataChannel
import stub.host.ShadowExternalAudioProcessingFactory
import stub.host.ShadowGpu
import stub.host.ShadowJavaAudioDeviceModule
import stub.host.ShadowMediaStreamTrack
import stub.host.ShadowPeerConnection
import stub.host.ShadowPeerConnectionFactory
import stub.host.ShadowRtpReceiver
import stub.host.ShadowRtpSender
import stub.host.ShadowRtpTransceiver
import stub.server.StubServer
import stubs.keystore.AndroidKeyStoreStandIn

/** Room sessions joined over LiveKit and HLS against the backend and media host stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["livekit.org.webrtc"],
    shadows = [
        ShadowPeerConnectionFactory::class, ShadowPeerConnection::class, ShadowDataChannel::class, ShadowMediaStreamTrack::class,
        ShadowRtpTransceiver::class, ShadowRtpReceiver::class, ShadowRtpSender::class, ShadowJavaAudioDeviceModule::class,
        ShadowExternalAudioProcessingFactory::class, ShadowNativeAndroidVideoTrackSource::class, ShadowCameraCapturer::class, ShadowGpu::class,
    ],
)
/**
 * The configured shadows stand in for native WebRTC and GPU classes so media code runs in the JVM;
 * instrumentedPackages has Robolectric instrument the livekit.org.webrtc package so they can apply
 * there.
 */
class SessionMediaTest {
    /**
     * Companion members belong to the class, so the port and the property are shared by every test
     * in it.
     */
    companion object {
        /** The backend stand-in's port, set before the app's Graph reads it. */
        private val port = ServerSocket(0).use { it.localPort }

        @BeforeClass @JvmStatic
        fun pointTheAppAtTheStandIn() {
            // Installed before any app code touches the keystore.
            AndroidKeyStoreStandIn.install()
            System.setProperty("cos.base_url", "http://127.0.0.1:$port")
        }

        @AfterClass @JvmStatic
        fun clear() {
            System.clearProperty("cos.base_url")
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance per test, so each test starts its own server on the shared port
     * after stop closed the last one.
     */
    private val server = StubServer()
    private val base = server.start(port)
    private val host = MediaHost(server).apply { start() }
    /**
     * Dispatchers.Main.immediate runs session work on Robolectric's main looper, which until
     * drives.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Every session built by session() is recorded here so stop can close it.
     */
    private val opened = ArrayList<RoomSession>()

    @After
    fun stop() {
        opened.forEach { it.close() }
        SessionHost.dismiss()
        scope.cancel()
        host.stop()
        server.stop()
    }

    /**
     * Each call logs in anew with NoVault, so no credentials carry between users; device defaults
     * to the user name and is passed as deviceId.
     */
    private fun api(user: String, device: String = user): Api = runBlocking {
        val http = Http(base, "test")
        val auth = AuthRepository(http, NoVault, "test")
        auth.login(user, "$user-pass")
        Api(http, auth, HlsCookies(http.base), deviceId = { device })
    }

    /**
     * The join runs first and its result goes to the session; a refused join throws here, before
     * any session exists.
     */
    private fun session(api: Api, room: String, pin: String? = null, takeover: Boolean = false) =
        RoomSession(app, api, room, runBlocking { api.join(room, pin, takeover = takeover) }, pin, scope, "u").also { opened.add(it) }

    /** Runs the main looper until [ok] holds. */
    private fun until(what: String, ok: () -> Boolean) {
        // A thirty-second deadline, checked before each idle.
        val end = System.currentTimeMillis() + 30_000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Both must hold: the session's phase and the LiveKit room's own connection state.
     */
    private fun live(s: RoomSession) = until("${s.publicId} live") { s.state.value.phase == Phase.Live && s.rtc?.state == Room.State.CONNECTED }

    /** Joins through SessionHost as the app does: the media service it starts runs the session in the foreground. */
    private fun begin(api: Api, room: String, pin: String): ServiceController<MediaService> {
        SessionHost.begin(app, SessionHost.Pending(room, runBlocking { api.join(room, pin) }, pin))
        // Robolectric records the service start instead of running it; nextStartedService is that
        // intent, and create plus startCommand run the service's lifecycle by hand.
        val service = Robolectric.buildService(MediaService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // current is set by begin; !! fails if the pending join did not become a session.
        live(SessionHost.current.value!!)
        return service
    }

    /** The foreground notification's actions, by title. */
    private fun actions(service: ServiceController<MediaService>) =
        shadowOf(service.get()).lastForegroundNotification.actions.associate { it.title.toString() to it.actionIntent }

    @Test
    fun joinsWithPinThroughTheMediaServiceSeesTheOthersMicAndLeavesFromTheAppOrTheNotification() {
        // The member goes through the app's own Graph, the same one SessionHost's sessions use.
        val member = (app as App).graph.also { runBlocking { it.auth.login("member", "member-pass") } }.api
        // A wrong pin is refused by the backend with access_code_invalid before any session is
        // made.
        val refused = runCatching { runBlocking { member.join("book-club", "1111") } }.exceptionOrNull() as ApiException
        assertEquals("access_code_invalid", refused.code)
        val owner = session(api("host"), "book-club")
        live(owner)
        val service = begin(member, "book-club", "4321")
        val s = SessionHost.current.value!!
        // While a listener, the notification offers one action, the leave.
        assertEquals(setOf("خروج"), actions(service).keys)
        until("both in the room") { s.state.value.people.size == 2 }
        with(s.state.value) {
            // A member with the pin enters as a WebRTC listener without mic rights; u_2 is the
            // member, u_3 the owner.
            assertEquals(listOf("webrtc", "listener", "u_2", false), listOf(transport, role, identity, canMic))
            // local is true only for this device's own entry.
            assertEquals(listOf("u_2" to true, "u_3" to false), people.map { it.identity to it.local })
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The permission was granted just before, as setMic needs it.
        owner.setMic(true)
        until("owner's mic on, and seen") { owner.state.value.micOn && s.state.value.people.any { it.identity == "u_3" && it.micOn } }
        owner.setMic(false)
        until("owner's mic off seen") { s.state.value.people.none { it.micOn } }
        // Leaving from the app, then from the notification's action, dismisses the session and the service.
        s.leave()
        // Leaving must both clear SessionHost.current and make the service stop itself.
        until("left from the app") { SessionHost.current.value == null && shadowOf(service.get()).isStoppedBySelf }
        assertEquals(End.Left, s.state.value.end)
        val again = begin(member, "book-club", "4321")
        val second = SessionHost.current.value!!
        // Replays the notification action's saved intent as a new start command, as a tap would.
        again.withIntent(shadowOf(actions(again).getValue("خروج")).savedIntent).startCommand(0, 2)
        until("left from the notification") { SessionHost.current.value == null && shadowOf(again.get()).isStoppedBySelf }
        assertEquals(End.Left, second.state.value.end)
        // The service also left the foreground, not only stopped.
        assertTrue(shadowOf(again.get()).isForegroundStopped)
        // One participant remains, the owner, so both of the member's leaves reached the backend.
        until("both leaves reached the backend") { server.state.rooms.getValue("book-club").participants.size == 1 }
    }

    @Test
    fun fullRoomQueuesUntilALeaveFreesASeat() {
        // One interactive seat and no audio seats: the organizer's seat fills the room.
        server.state.rooms.getValue("town-hall").apply { maxInteractive = 1; audioCapacity = 0 }
        val organizer = session(api("organizer"), "town-hall")
        live(organizer)
        val member = api("member")
        val full = runCatching { runBlocking { member.join("town-hall", null) } }.exceptionOrNull() as ApiException
        // The refusal carries the queue details that EntryQueue reads out of it.
        assertEquals(Waiting(1, 1, 10, "audio"), EntryQueue.waitingFrom(full))
        organizer.leave()
        assertEquals(End.Left, organizer.state.value.end)
        until("the organizer's leave reached both stand-ins") {
            server.state.rooms.getValue("town-hall").participants.isEmpty() && host.peers("town-hall").isEmpty()
        }
        val s = session(member, "town-hall")
        live(s)
        // The freed seat is interactive, so the member joins over WebRTC.
        assertEquals("webrtc", s.state.value.transport)
    }

    @Test
    fun anotherDeviceIsRefusedUntilItTakesOver() {
        val first = session(api("member", device = "phone"), "book-club", "4321")
        live(first)
        val tablet = api("member", device = "tablet")
        // false asks for no takeover, so the second device gets a conflict outcome instead of
        // joining.
        val outcome = runBlocking { tablet.tryJoin("book-club", "4321", false) }
        assertEquals(JoinOutcome.Conflict(DeviceConflict("android", false)), outcome)
        // With takeover, the tablet's join goes through.
        val second = session(tablet, "book-club", "4321", takeover = true)
        live(second)
        // The media host sends the first device away; its own join is now the refused one.
        until("first device off the room") { first.state.value.phase != Phase.Live }
        // retry joins again without takeover, so the backend now refuses the phone.
        first.retry()
        until("first device ended as a duplicate") { first.state.value.end == End.Duplicate }
        // The refusal's conflict details are kept on the state.
        assertEquals(DeviceConflict("android", false), first.state.value.deviceConflict)
        // Only the tablet's connection remains on the media host.
        assertEquals(listOf("u_2"), host.peers("book-club").map { it.identity })
    }

    @Test
    fun cameraGoesOnPlainThenBlurredThroughTheEffectsAtTheChosenStrengthFallsBackToPlainOnAFailureComesBackThenOff() {
        val room = server.state.rooms.getValue("book-club")
        room.videoEnabled = true
        val s = session(api("host"), "book-club")
        live(s)
        // Turned on without the camera permission (taken back in the settings, say), the camera
        // fails to start, and the seat it claimed is given back.
        s.setCamera(true)
        until("camera refused") { s.state.value.notice == "دوربین روشن نشد." }
        assertEquals(listOf(false, emptySet<String>()), listOf(s.state.value.camOn, room.cameraSlots))
        // Clears the notice so the later checks of notice start from null.
        s.notice(null)
        Camera.install(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        fun camera() = host.peers("book-club").single().tracks.values.lastOrNull { it.source == LivekitModels.TrackSource.CAMERA }
        // A sent frame's top-left square: the camera's dark checker square, or its blur.
        fun corner() = Engine.lastVideo?.get(Camera.WIDTH * 2 + 2)?.toInt()?.and(0xff)
        // Reports the permission as granted, which starts the camera that setCamera asked for.
        s.onCameraPermission(app, true)
        // A plain frame's corner is exactly 16; muted false means the track is published and
        // sending.
        until("plain camera published and sending") { s.state.value.camOn && camera()?.muted == false && corner() == 16 }
        val plain = camera()!!.sid
        // Switching on an effect publishes a new track, so its sid differs from the plain one.
        s.setBackground { it.copy(mode = BackgroundMode.Blur) }
        until("effect track published, background blurred") {
            // In 60..190 the dark square is mixed with lighter neighbours; !! throws if no frame
            // has been sent.
            s.state.value.effect.running && camera()?.sid != plain && corner()!! in 60..190
        }
        assertEquals(listOf(true, BackgroundMode.Blur, null), with(s.state.value) { listOf(camOn, effect.settings.mode, notice) })
        // A lighter blur reaches the running effect: same track, the dark square less mixed with its light neighbours.
        val blurred = camera()!!.sid
        val medium = corner()!!
        s.setBackground { it.copy(blur = BlurLevel.Light) }
        // The sid is unchanged, so the strength was changed on the running effect. The corner must
        // move toward 16 without reaching it: from 17 up to below the medium value.
        until("lighter blur sent") { camera()?.sid == blurred && corner()!! in 17 until medium }
        // An effect failure falls back to the plain camera, and the setting to no effect.
        Camera.error("camera gone")
        // Back on a new plain track: not the blurred sid, and the corner at 16 again.
        until("plain camera back") { !s.state.value.effect.running && camera()?.sid != blurred && corner() == 16 }
        assertEquals(listOf(true, BackgroundMode.Normal, Fa.bgFailed(EffectFailure.CameraError)),
            with(s.state.value) { listOf(camOn, effect.settings.mode, notice) })
        // The choice the failure set aside comes back, its strength with it.
        s.backToPrevious()
        // The restored light blur lands in the same range it had before the failure.
        until("light blur back") { s.state.value.effect.running && corner()!! in 17 until medium }
        assertEquals(EffectSettings(BackgroundMode.Blur, BlurLevel.Light), s.state.value.effect.settings)
        s.setCamera(false)
        // Turning the camera off mutes its track; the track stays published.
        until("camera off, its track muted") { !s.state.value.camOn && camera()?.muted == true }
    }

    @Test
    fun droppedConnectionWaitsA429sRetryAfterRejoinsAndEndsOnceTheRoomHasEnded() {
        val s = session(api("host"), "book-club")
        live(s)
        val before = s.rtc
        val room = server.state.rooms.getValue("book-club")
        room.joinRetryAfter = 5
        // Dropping this session's identity on the media host forces the session to join again.
        host.drop("u_3")
        until("rejoin refused with 429") { room.joinRetryAfter == null }
        val refusedAt = SystemClock.uptimeMillis()
        live(s)
        // The rejoin must wait out the 5 s and finish within 2 s of slack.
        assertTrue(SystemClock.uptimeMillis() - refusedAt in 5_000L..7_000L)
        // A rejoin builds a new LiveKit room object.
        assertTrue(s.rtc !== before)
        // With the room ended in the backend, the next drop ends the session instead of rejoining.
        server.state.rooms.getValue("book-club").status = "ended"
        host.drop("u_3")
        until("ended") { s.state.value.phase == Phase.Ended }
        assertEquals(End.RoomEnded, s.state.value.end)
    }

    @Test
    fun speakersMicIsBackAfterADroppedConnectionAndItsAttemptsReachTheBackend() {
        val s = session(api("host"), "book-club")
        live(s)
        // The backend keys participants as u:3, with a colon, while the media host uses the
        // identity u_3.
        fun events() = server.state.rooms.getValue("book-club").participants.getValue("u:3").events
        // The latest microphone track of the single peer, or null before there is one.
        fun mic() = host.peers("book-club").singleOrNull()?.tracks?.values?.lastOrNull { it.source == LivekitModels.TrackSource.MICROPHONE }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        s.setMic(true)
        // The stand-in sends no media: the published mic's stats count no packets, reported as such.
        until("mic heard, reported published and sending nothing") {
            // Exactly one of each: one publication and one report that no packets went out.
            mic()?.muted == false && events() == mapOf("mic_published" to 1, "mic_no_packets" to 1)
        }
        val before = s.rtc
        // The media host drops the connection and refuses the SDK's resume: the session joins again.
        host.drop("u_3")
        until("mic heard again on the new connection") {
            // The second publication raises mic_published to 2, so the mic was restored and
            // reported again.
            s.rtc !== before && s.state.value.micOn && mic()?.muted == false && events()["mic_published"] == 2
        }
    }

    @Test
    fun controlMessageFromTheBackendReachesTheSessionOverLiveKitData() {
        val owner = api("host")
        val s = session(api("member"), "book-club", "4321")
        live(s)
        // The owner ends the room through the API; the backend's control message reaches the
        // member over LiveKit data.
        runBlocking { owner.endRoom("book-club") }
        until("room-ended handled") { s.state.value.phase == Phase.Ended }
        assertEquals(End.RoomEnded, s.state.value.end)
    }

    @Test
    fun demotedSpeakerInTheLectureReturnsToTheBroadcastAndSeesWhyTheMicWentOff() {
        val room = server.state.rooms.getValue("lecture")
        // The speaker role is granted to u:2, the member, before joining, so the member enters the
        // lecture on stage.
        room.grantedRoles["u:2"] = "speaker"
        val s = session(api("member"), "lecture")
        live(s)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        s.setMic(true)
        until("mic on") { s.state.value.micOn }
        // The organizer demotes by the participant's backend id.
        runBlocking { api("organizer").demote("lecture", room.participants.getValue("u:2").id) }
        // As a listener of the lecture, the session moves off WebRTC onto the HLS broadcast.
        until("back on the broadcast") { s.state.value.transport == "hls" && s.state.value.hls == HlsState.Playing }
        with(s.state.value) {
            // The mic is off and the notice explains why, the same text MicErrors builds.
            assertEquals(listOf("listener", false, MicErrors.leftStageWhileLive(true, true, "listener")), listOf(role, micOn, notice))
        }
        // No LiveKit room remains after the move.
        assertEquals(null, s.rtc)
    }

    @Test
    fun listenerOfABroadcastPlaysHls() {
        val s = session(api("member"), "lecture")
        // A listener of the lecture never gets a LiveKit room; playback state comes from HLS.
        until("broadcast playing") { s.state.value.hls == HlsState.Playing }
        with(s.state.value) { assertEquals(listOf(Phase.Live, "hls", "listener"), listOf(phase, transport, role)) }
        assertEquals(null, s.rtc)
    }

    /**
     * Saves nothing and loads null, so no stored credentials exist between logins.
     */
    private object NoVault : TokenVault {
        override fun clear() {}
        override fun clearGuest() {}
        override fun load(): Credentials? = null
        override fun loadGuest(): GuestSession? = null
        override fun save(credentials: Credentials) {}
        override fun saveGuest(guestSession: GuestSession) {}
    }
}
