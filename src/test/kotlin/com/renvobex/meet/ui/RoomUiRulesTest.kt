package com.renvobex.meet.ui

import android.Manifest
import android.app.Application
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.App
import com.renvobex.meet.net.JoinResult
import com.renvobex.meet.net.Restrictions
import com.renvobex.meet.net.SceneOverlay
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.scene.SceneLayout
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.keystore.AndroidKeyStoreStandIn

/** The rules under the room screen: how tall the stage is, and what the control bar's taps do. */
@RunWith(RobolectricTestRunner::class)
class RoomUiRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun keyStore() = AndroidKeyStoreStandIn.install()
    }

    private class Launcher : ActivityResultLauncher<String>() {
        val asked = mutableListOf<String>()
        override fun launch(input: String, options: ActivityOptionsCompat?) { asked += input }
        override fun unregister() {}
        override val contract: ActivityResultContract<String, *> = ActivityResultContracts.RequestPermission()
    }

    @Test
    fun stageHeightFollowsTheSceneUnderItsCap() {
        fun room(kind: SceneKind) = UiState(layout = SceneLayout(kind, null, false, emptyList(), 0))
        // The voice-only room is 176dp whatever the width, 88dp more with a question caption.
        assertEquals(176.dp, naturalStage(room(SceneKind.Room), 376.dp, 800.dp))
        assertEquals(264.dp, naturalStage(room(SceneKind.Room).copy(overlay = SceneOverlay("q")), 376.dp, 800.dp))
        // Cameras: 16:9 of the width less padding, plus 16dp and the 40dp strip.
        assertEquals(258.5.dp, naturalStage(room(SceneKind.Camera), 376.dp, 800.dp))
        // Never more than 42% of the height.
        assertEquals(168.dp, naturalStage(room(SceneKind.Camera), 376.dp, 400.dp))
    }

    @Test
    fun controlBarTapsFollowPermissionAndState() {
        val app = ApplicationProvider.getApplicationContext<Application>() as App
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        val session = RoomSession(app, app.graph.api, "r1", JoinResult("webrtc", "listener", "me"), null, scope, "u1")
        val state = mutableStateOf(session.state.value)
        fun set(f: (UiState) -> UiState) { session._state.update(f); state.value = session.state.value }
        val launcher = Launcher()
        val pending = mutableStateOf(false)

        // Without the microphone permission a tap asks for it and marks the prompt pending...
        micToggleAction(session, launcher, pending, state, app)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), launcher.asked)
        assertTrue(pending.value)
        // ...and a second tap while it is pending cancels instead of asking again.
        micToggleAction(session, launcher, pending, state, app)
        assertFalse(pending.value)
        assertEquals(1, launcher.asked.size)
        assertEquals("روشن‌کردن میکروفون لغو شد.", session.state.value.notice)

        // The camera asks for its own permission.
        cameraToggleAction(session, launcher, state, app)
        assertEquals(Manifest.permission.CAMERA, launcher.asked.last())

        // A restricted listener is told so instead of requesting.
        set { it.copy(restrictions = Restrictions(requests = true), notice = null) }
        speakAction(session, launcher, state, app)
        assertEquals("مدیر جلسه درخواست صحبت شما را در این جلسه محدود کرده است.", session.state.value.notice)
        // A stage that prepares first needs the microphone before the request.
        set { it.copy(restrictions = Restrictions(), stagePrepare = true) }
        speakAction(session, launcher, state, app)
        assertEquals(Manifest.permission.RECORD_AUDIO, launcher.asked.last())
        // A refused prompt explains itself instead of requesting.
        micRequestResult(session, app, false)
        assertTrue(session.state.value.notice!!.startsWith("اجازه‌ی میکروفون داده نشده است"))
        session.close()
        scope.cancel()
    }
}
