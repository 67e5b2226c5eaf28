package com.renvobex.meet

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test

/** The jobs outside a room, each through MainActivity against the backend stand-in. */
class AppJobsTest : AppDriver() {
    /** Menu item [item] (sign out, or switch to an account) leads back to the login screen. */
    private fun leaveBy(item: String) {
        press("گزینه‌ها")
        tap(item)
        see("نام نمایشی")
    }

    @Test
    fun appStartsOnTheLoginScreen() {
        launch()
        see("نام نمایشی")
        compose.onNodeWithText("ورود با حساب").assertExists()
    }

    @Test
    fun signInShowsLiveAndScheduledRoomsAndSignOutReturnsToLogin() {
        launch()
        signIn("member", "member-pass")
        compose.onNodeWithText("باشگاه کتاب").assertExists()
        compose.onNodeWithText("مرور هفتگی").assertExists()
        leaveBy("خروج از حساب")
    }

    @Test
    fun guestEntersWithATrimmedNameAndSwitchesToAnAccount() {
        launch()
        type("نام نمایشی", "  مهمان تازه  ")
        tap("ادامه")
        see("گفت\u200cوگوی عمومی")
        compose.onNodeWithText("مهمان").assertExists()
        assertEquals(listOf("مهمان تازه"), server.state.guests.values.map { it.displayName })
        leaveBy("ورود با حساب")
    }

    @Test
    fun organizerCreatesAndStartsARoomThroughTheWizard() {
        launch()
        signIn("organizer", "organizer-pass")
        press("گزینه‌ها")
        tap("ساخت اتاق")
        type("عنوان جلسه", "جلسه آزمایشی")
        tap("ساخت و شروع جلسه")
        see("جلسه شروع شد.")
        assertEquals("live", server.state.rooms.values.single { it.title == "جلسه آزمایشی" }.status)
        tap("بازگشت به فهرست")
        see("جلسه آزمایشی")
    }

    @Test
    fun updateDialogShowsOnce() {
        server.state.appVersion = server.state.appVersion.copy(latestVersionCode = 23, latestVersionName = "0.9.12")
        launch().use {
            tap("ادامه با نسخه فعلی")
            until("dialog closed") { compose.onAllNodes(androidx.compose.ui.test.hasText("دریافت نسخه جدید")).fetchSemanticsNodes().isEmpty() }
        }
        launch()
        see("نام نمایشی")
        compose.onNodeWithText("دریافت نسخه جدید").assertDoesNotExist()
    }
}
