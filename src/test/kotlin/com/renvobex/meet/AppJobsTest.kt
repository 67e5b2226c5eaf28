package com.renvobex.meet

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.StubServer
import stubs.keystore.AndroidKeyStoreStandIn

/**
 * The jobs outside a room, each through MainActivity against the backend stand-in. Each test that
 * enters ends by signing out through the menu: under Robolectric an activity closed while signed
 * in leaves the next test's composition stalled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fa-w411dp-h891dp-xxhdpi")
class AppJobsTest {
    companion object {
        private val server = StubServer()

        @BeforeClass @JvmStatic
        fun start() {
            AndroidKeyStoreStandIn.install()
            System.setProperty("cos.base_url", server.start())
        }

        @AfterClass @JvmStatic
        fun stop() {
            System.clearProperty("cos.base_url")
            server.stop()
        }
    }

    @get:Rule val compose = createEmptyComposeRule()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    private fun signIn(identifier: String, password: String) {
        waitForText("ورود با حساب")
        compose.onNodeWithText("ورود با حساب").performClick()
        type("نام کاربری یا ایمیل", identifier)
        type("گذرواژه", password)
        compose.onNodeWithText("ورود").performClick()
        waitForText("گفت\u200cوگوی عمومی")
    }

    /** Menu item [item] (sign out, or switch to an account) leads back to the login screen. */
    private fun leaveBy(item: String) {
        compose.onNodeWithContentDescription("گزینه‌ها").performClick()
        waitForText(item)
        compose.onNodeWithText(item).performClick()
        waitForText("نام نمایشی")
    }

    @Test
    fun appStartsOnTheLoginScreen() {
        launch().use {
            waitForText("نام نمایشی")
            compose.onNodeWithText("ورود با حساب").assertExists()
        }
    }

    @Test
    fun signInShowsLiveAndScheduledRoomsAndSignOutReturnsToLogin() {
        launch().use {
            signIn("member", "member-pass")
            compose.onNodeWithText("باشگاه کتاب").assertExists()
            compose.onNodeWithText("مرور هفتگی").assertExists()
            leaveBy("خروج از حساب")
        }
    }

    @Test
    fun guestEntersWithATrimmedNameAndSwitchesToAnAccount() {
        launch().use {
            waitForText("نام نمایشی")
            type("نام نمایشی", "  مهمان تازه  ")
            compose.onNodeWithText("ادامه").performClick()
            waitForText("گفت\u200cوگوی عمومی")
            compose.onNodeWithText("مهمان").assertExists()
            assertEquals(listOf("مهمان تازه"), server.state.guests.values.map { it.displayName })
            leaveBy("ورود با حساب")
        }
    }

    @Test
    fun organizerCreatesAndStartsARoomThroughTheWizard() {
        launch().use {
            signIn("organizer", "organizer-pass")
            compose.onNodeWithContentDescription("گزینه‌ها").performClick()
            waitForText("ساخت اتاق")
            compose.onNodeWithText("ساخت اتاق").performClick()
            waitForText("عنوان جلسه")
            type("عنوان جلسه", "جلسه آزمایشی")
            compose.onNodeWithText("ساخت و شروع جلسه").performClick()
            waitForText("جلسه شروع شد.")
            assertEquals("live", server.state.rooms.values.single { it.title == "جلسه آزمایشی" }.status)
            compose.onNodeWithText("بازگشت به فهرست").performClick()
            waitForText("جلسه آزمایشی")
            leaveBy("خروج از حساب")
        }
    }

    @Test
    fun updateDialogShowsOnce() {
        val was = server.state.appVersion
        server.state.appVersion = was.copy(latestVersionCode = 23, latestVersionName = "0.9.12")
        try {
            launch().use {
                waitForText("دریافت نسخه جدید")
                compose.onNodeWithText("ادامه با نسخه فعلی").performClick()
                compose.waitForIdle()
                compose.onNodeWithText("دریافت نسخه جدید").assertDoesNotExist()
            }
            launch().use {
                waitForText("نام نمایشی")
                compose.onNodeWithText("دریافت نسخه جدید").assertDoesNotExist()
            }
        } finally {
            server.state.appVersion = was
        }
    }
}
