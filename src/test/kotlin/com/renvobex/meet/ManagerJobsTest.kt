package com.renvobex.meet

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.renvobex.meet.ui.Fa
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The organizer's jobs through MainActivity: my rooms, and the manager sheet inside a room. */
class ManagerJobsTest : AppDriver() {
    private fun room(id: String = "town-hall") = server.state.rooms.getValue(id)

    private val member get() = room().participants.values.first { it.displayName == "علی عضو" }

    /** The organizer uploads [name] to town-hall's library; answers its id once processed. */
    private fun upload(name: String, bytes: ByteArray): String = runBlocking {
        val organizer = api("organizer")
        val id = organizer.upload("town-hall", name, bytes.toRequestBody())!!
        until("$name processed") { runBlocking { organizer.library("town-hall") }.single { it.assetId == id }.processing == "ready" }
        id
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Test
    fun organizerStartsAScheduledRoomFromMyRooms() {
        launch()
        signIn("organizer")
        tap("اتاق\u200cهای من")
        tap("شروع جلسه")
        until("room started") { room("weekly-review").status == "live" }
        see("جلسه شروع شد.")
    }

    @Test
    fun organizerTurnsRecordingOnFromTheSheet() {
        room().recordingEnabled = true
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("شروع ضبط")
        until("recording") { room().recording }
        see("توقف ضبط")
    }

    @Test
    fun capacityRaiseOnTheSheetChangesTheRoom() {
        runBlocking { api("member").join("town-hall", null); api("host").join("town-hall", null) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("افزایش جای تعاملی به ۵۳ نفر")
        until("capacity raised") { room().maxInteractive == 53 }
    }

    @Test
    fun speakerSeesTheTimerTheOrganizerSets() {
        enter("member", "گفت\u200cوگوی عمومی")
        val member = room().participants.values.first { it.displayName == "علی عضو" }.id
        runBlocking { api("organizer").run { promote("town-hall", member); setTimer("town-hall", member, 180) } }
        until("countdown") { compose.onAllNodes(hasContentDescription("زمان نوبت شما:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun restrictingAsksFirstAndARefusedUnmuteRequestSaysWhy() {
        runBlocking { api("member").join("town-hall", null) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        runBlocking { api("organizer").promote("town-hall", member.id) }
        until("member on the organizer's stage") { session.state.value.manager.snapshot?.participants.orEmpty().any { it.id == member.id && it.role == "speaker" } }
        press("اقدامات برای علی عضو")
        tap("محدود کردن صحبت")
        see(Fa.speakRestrictTitle("علی عضو"))
        assertFalse(member.restrictSpeaking)
        until("menu closed") { compose.onAllNodes(hasText("محدود کردن صحبت")).fetchSemanticsNodes().size == 1 }
        tap("محدود کردن صحبت")
        until("speaking restricted on the organizer's screen") {
            session.state.value.manager.snapshot?.participants.orEmpty().any { it.id == member.id && it.restrictions.speaking }
        }
        // The member leaves the stage just as the organizer asks, before the screen has heard of it.
        member.role = "listener"
        press("اقدامات برای علی عضو")
        tap("درخواست روشن کردن میکروفون")
        see("این شخص روی صحنه نیست؛ درخواست فرستاده نشد.")
    }

    @Test
    fun destinationCardsShowTheirLiveAndExpiredLinesAndTheOutputItsMissingImage() {
        runBlocking { api("organizer").run { broadcastDestination("town-hall", "start", "youtube", true, null); broadcastDestination("town-hall", "start", "telegram", true, null) } }
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("پخش زنده")
        // No image is ready for the output: the page says so and offers the site's console.
        see(Fa.outputNoImage)
        tap("باز کردن کنسول سایت")
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        sheetSee("RTMP")
        // Two live cards, each with its elapsed time; the destinations are full, so RTMP has no start.
        val liveLine = SemanticsMatcher("a live line") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("[۰-۹:]+")) } }
        assertEquals(2, compose.onAllNodes(liveLine).fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodes(hasText("شروع ارسال")).fetchSemanticsNodes().size)
        compose.onAllNodes(hasText("توقف ارسال"))[1].performClick()
        until("telegram stopped") { room().broadcast.destinations[1].state == "stopped" }
        see("کلید این مقصد برای هر پخش عوض می\u200cشود و استفاده شده است؛ کلید تازه را در کنسول ثبت کنید.")
        see("شروع ارسال")
    }

    @Test
    fun broadcastOutputShowsAnImageThenTheSceneAtTheChosenQuality() {
        val image = upload("cover.png", png())
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("پخش زنده")
        tap("کیفیت بالا")
        until("quality high") { room().broadcast.quality == "high" }
        tap("نمایش")
        tap("نمایش این تصویر در خروجی پخش زنده")
        until("image on the broadcast") { room().broadcast.mode == "image" && room().broadcast.imageId == image }
        tap("توقف")
        until("scene on the broadcast") { room().broadcast.mode == "scene" }
    }

    @Test
    fun presenterClearsMarksForListenersAndTheFullScreenControlsHaveNames() {
        val pdf = upload("slides.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n".toByteArray())
        val stroke = buildJsonObject {
            put("kind", "add")
            put("shape", buildJsonObject {
                put("tool", "pen"); put("color", "#ef4444"); put("width", 0.006)
                put("points", buildJsonArray { add(buildJsonArray { add(0.1); add(0.1) }); add(buildJsonArray { add(0.5); add(0.5) }) })
            })
        }
        runBlocking { api("organizer").presentationCommand("town-hall", 0, buildJsonObject { put("type", "open"); put("assetId", pdf) }) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        // The presenter marks the page from another device.
        runBlocking { api("organizer").run { repeat(2) { annotate("town-hall", pdf, 0, stroke) } } }
        press("نمایش تمام\u200cصفحه")
        press("بستن نمایش تمام\u200cصفحه")
        until("full screen closed") { compose.onAllNodes(hasContentDescription("بستن نمایش تمام\u200cصفحه")).fetchSemanticsNodes().isEmpty() }
        press("گزینه\u200cهای بیشتر")
        sheetTap("پاک کردن علامت\u200cها")
        val listener = api("member").apply { runBlocking { join("town-hall", null) } }
        until("marks hidden for the listener") { runBlocking { listener.annotations("town-hall", pdf, 0) }.let { marks -> marks.size == 2 && marks.all { it.hiddenAt != null } } }
    }
}
