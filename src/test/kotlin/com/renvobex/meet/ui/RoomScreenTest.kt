/*
 * Draws RoomScreen under Robolectric and Compose, with the Persian locale and a fixed phone size
 * from the qualifiers, so the tests look for Persian texts and content descriptions. Each test
 * first writes the UiState it needs straight into the session's _state, then shows the screen
 * inside CosTheme in a bare ComponentActivity. No media server is reached. A real RoomSession is
 * built on a coroutine scope, and both are closed after each test.
 */
package com.renvobex.meet.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.App
import com.renvobex.meet.net.JoinResult
import com.renvobex.meet.net.ModParticipant
import com.renvobex.meet.net.ModRequest
import com.renvobex.meet.net.ModSnapshot
import com.renvobex.meet.net.RoomView
import com.renvobex.meet.session.End
import com.renvobex.meet.session.ManagerState
import com.renvobex.meet.session.Person
import com.renvobex.meet.session.Phase
import com.renvobex.meet.session.RoomSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.keystore.AndroidKeyStoreStandIn

/** The room screen drawn for a session, from the state the session holds (no media server runs here). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fa-w411dp-h891dp-xxhdpi")
class RoomScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun keyStore() = AndroidKeyStoreStandIn.install()
    }

    /**
     * An empty rule launches no activity; show() builds one and sets the content itself.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The cast needs the app's own App class as the test application, because its graph supplies
     * the api the session uses.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>() as App
    /**
     * Unconfined runs the session's coroutines at once on the calling thread. SupervisorJob keeps
     * one failing child from cancelling the rest.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    // A join without LiveKit or HLS details cannot connect; the test sets the state it needs.
    private val session = RoomSession(app, app.graph.api, "town-hall", JoinResult("webrtc", "moderator", "me"), null, scope, "u1")

    /**
     * The session is closed before its scope is cancelled.
     */
    @After fun close() {
        session.close()
        scope.cancel()
    }

    /**
     * setup() takes the activity through create, start and resume, and waitForIdle lets the first
     * composition finish before any assert.
     */
    private fun show(onFinished: () -> Unit = {}) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CosTheme { RoomScreen(session, onFinished) } }
        compose.waitForIdle()
    }

    @Test
    fun managerSeesTheRoomWithRequestsAndControls() {
        // The state is set before show(), so the first frame already shows a live moderator room
        // with one open speaker request from p2.
        session._state.update {
            it.copy(
                phase = Phase.Live,
                end = null,
                role = "moderator",
                identity = "me",
                canMic = true,
                room = RoomView("town-hall", "تالار شهر", speakerRequestsOpen = true),
                people = listOf(Person("me", "مدیر", "moderator", false, false, false, true)),
                manager = ManagerState(
                    ModSnapshot(
                        requests = listOf(ModRequest("q1", "p2", "سارا")),
                        participants = listOf(
                            ModParticipant("p1", "me", "مدیر", role = "moderator"),
                            ModParticipant("p2", "sara", "سارا"),
                        ),
                    ),
                ),
            )
        }
        show()
        compose.onNodeWithText("تالار شهر").assertIsDisplayed()
        // The microphone button offers to turn the microphone on.
        compose.onNodeWithContentDescription("روشن کردن میکروفون").assertIsDisplayed()
        // The speaker request waits in the people panel with its answers.
        compose.onNodeWithText("درخواست‌های سخنرانی").assertIsDisplayed()
        compose.onNodeWithText("پذیرفتن").assertIsDisplayed()
        // "More" opens the sheet with the manager's controls.
        compose.onNodeWithContentDescription("گزینه‌های بیشتر").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("مدیریت جلسه").assertExists()
    }

    @Test
    fun anEndedSessionShowsWhyAndGoesBack() {
        var finished = false
        // An ended phase with End.RoomEnded as the reason.
        session._state.update { it.copy(phase = Phase.Ended, end = End.RoomEnded) }
        show { finished = true }
        compose.onNodeWithText("این جلسه پایان یافته است.").assertIsDisplayed()
        // Tapping back must call the onFinished passed to show().
        compose.onNodeWithText("بازگشت").performClick()
        assertTrue(finished)
    }
}
