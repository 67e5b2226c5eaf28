package com.renvobex.meet

import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.auth.AuthRepository
import com.renvobex.meet.auth.Credentials
import com.renvobex.meet.auth.GuestSession
import com.renvobex.meet.auth.TokenVault
import com.renvobex.meet.effects.EffectHealth
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.HlsCookies
import com.renvobex.meet.net.Http
import com.renvobex.meet.session.MediaService
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.SessionHost
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToIndex
import stub.host.Gpu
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

/**
 * The app as a person uses it, from MainActivity, against a fresh backend stand-in and media host
 * per test (on one port, which the app's Graph reads at start). The system's part is played here:
 * a service the app starts is run as the system would run it.
 *
 * Under Robolectric every test has a new App, but lifecycle's AndroidViewModelFactory keeps the
 * first Application it is given in a static field (one Application per process, as on a device),
 * so a later test's AppViewModel would run on an earlier test's Graph: still signed in there, its
 * screen never showed this test's state. Each test clears that field first.
 *
 * The screen is 320dp wide: on a wider one Robolectric never settles a dialog that holds a text
 * field (its window and content keep asking each other for layout), whatever the app draws in it.
 * The test clock moves by hand in [until], in step with the looper's. The stand-ins take a free
 * port, or the one that the system property `standin.port` names (README's start, [Start]).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "fa-w320dp-h891dp-xxhdpi",
    instrumentedPackages = ["livekit.org.webrtc"],
    shadows = [
        ShadowPeerConnectionFactory::class, ShadowPeerConnection::class, ShadowDataChannel::class, ShadowMediaStreamTrack::class,
        ShadowRtpTransceiver::class, ShadowRtpReceiver::class, ShadowRtpSender::class, ShadowJavaAudioDeviceModule::class,
        ShadowExternalAudioProcessingFactory::class, ShadowNativeAndroidVideoTrackSource::class, ShadowCameraCapturer::class, ShadowGpu::class,
    ],
)
abstract class AppDriver {
    companion object {
        private val port = Integer.getInteger("standin.port") ?: ServerSocket(0).use { it.localPort }

        @BeforeClass @JvmStatic
        fun install() {
            AndroidKeyStoreStandIn.install()
            System.setProperty("cos.base_url", "http://127.0.0.1:$port")
        }
    }

    @get:Rule val compose = createEmptyComposeRule()
    val app = ApplicationProvider.getApplicationContext<Application>()
    val server = StubServer().apply { start(port) }
    val host = MediaHost(server).apply { start() }
    private val opened = ArrayList<ActivityScenario<MainActivity>>()
    private var service: ServiceController<MediaService>? = null

    @Before
    fun fresh() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }
        compose.mainClock.autoAdvance = false
        unprobed()
    }

    @After
    fun stop() {
        opened.forEach { it.close() }
        SessionHost.dismiss()
        service?.destroy()
        host.stop()
        server.stop()
        unprobed()
    }

    /** As in a new process: the GPU not judged yet, and the GPU stand-in capable and not yet asked. */
    fun unprobed() {
        Gpu.reset()
        EffectHealth.INSTANCE.gpuOk = null
        EffectHealth.INSTANCE.gpuRefusal = null
    }

    val session: RoomSession get() = SessionHost.current.value!!

    fun launch() = ActivityScenario.launch(MainActivity::class.java).also { opened.add(it) }

    /** Runs the main looper, its clock in step, until [ok] holds (at most [seconds]). */
    fun until(what: String, seconds: Long = 30, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeBy(20)
            Thread.sleep(20)
        }
    }

    fun see(text: String) = until(text) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    fun tap(text: String) {
        see(text)
        compose.onNodeWithText(text).performClick()
    }

    /** Taps the control named [description] (a content description). */
    fun press(description: String) {
        until(description) { compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(description).performClick()
    }

    /** Brings [text] on the open sheet into view. */
    fun sheetSee(text: String) {
        // The sheet's list is moved an item at a time, through its own state, until the text stands
        // whole in the window: a scroll to a node that isn't composed yet can run on without end.
        var index = 0
        val height = app.resources.displayMetrics.heightPixels
        until(text) {
            val shown = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().any { it.boundsInWindow.top >= 0 && it.boundsInWindow.bottom <= height }
            if (!shown && compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty()) {
                runCatching { compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToIndex(index++) }
            }
            shown
        }
    }

    /** Brings [text] on the open sheet into view, then taps it. */
    fun sheetTap(text: String) {
        sheetSee(text)
        tap(text)
    }

    /** Allows [permission] at the prompt the app opened for it, as the person would. */
    fun allow(permission: String) {
        until("asked for $permission") { var asked = false; opened.last().onActivity { asked = shadowOf(it).lastRequestedPermission != null }; asked }
        shadowOf(app).grantPermissions(permission)
        opened.last().onActivity {
            val asked = shadowOf(it).lastRequestedPermission
            assertEquals(listOf(permission), asked.requestedPermissions.toList())
            it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
    }

    fun type(label: String, text: String) {
        see(label)
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    }

    fun signIn(identifier: String, password: String = "$identifier-pass") {
        tap("ورود با حساب")
        type("نام کاربری یا ایمیل", identifier)
        type("گذرواژه", password)
        tap("ورود")
        see("گفت\u200cوگوی عمومی")
    }

    /** From the rooms list: the room's row, then the listener's way in. */
    fun pick(title: String) {
        tap(title)
        tap("ورود به\u200cعنوان شنونده")
    }

    /** Runs the media service the app has started, if it has, as the system would; says whether it had. */
    fun serve(): Boolean {
        val intent = shadowOf(app).nextStartedService ?: return false
        service = service?.withIntent(intent) ?: Robolectric.buildService(MediaService::class.java, intent).create()
        service!!.startCommand(0, 1)
        return true
    }

    /** Runs the media service the join started; waits for the room to be live. */
    fun joined() {
        until("media service started") { serve() }
        until("room live") { session.state.value.phase == Phase.Live }
    }

    /** Launches the app, signs in and enters the room [title] as a listener. */
    fun enter(identifier: String, title: String) {
        launch()
        signIn(identifier)
        pick(title)
        joined()
    }

    /** Another person, acting through the backend stand-in with the app's own [Api]. */
    fun api(user: String, device: String = user): Api = runBlocking {
        val http = Http("http://127.0.0.1:$port", "test")
        val auth = AuthRepository(http, NoVault, "test")
        auth.login(user, "$user-pass")
        Api(http, auth, HlsCookies(http.base), deviceId = { device })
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
