/*
 * Drives MainActivity as an organizer and checks each manager action against the stub server's
 * room state. The actions are starting a scheduled room, recording, capacity, stage timers,
 * speaking restrictions and unmute requests, and broadcast destinations, output image and quality.
 * The tests also cover presentation marks, scene mode and pin, external broadcast, mic mode, stage
 * notes, the marker's colour and closing a question's author. Other accounts act through api()
 * clients to set up each case, and until() polls for each change instead of assuming it has
 * already landed. Most tests work in town-hall.
 */
package com.renvobex.meet

import android.Manifest
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.renvobex.meet.session.MicMode
import com.renvobex.meet.ui.Fa
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import livekit.LivekitModels.AudioTrackFeature
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.Asset
import stub.server.str

/** The organizer's jobs through MainActivity: my rooms, and the manager sheet inside a room. */
class ManagerJobsTest : AppDriver() {
    /**
     * Returns the room object held in server state, so each read sees its current fields.
     */
    private fun room(id: String = "town-hall") = server.state.rooms.getValue(id)

    /**
     * A getter, so the member is looked up again on each use. first throws if the member has not
     * joined.
     */
    private val member get() = room().participants.values.first { it.displayName == "علی عضو" }

    /** The organizer uploads [name] to town-hall's library; answers its id once processed. */
    private fun upload(name: String, bytes: ByteArray): String = runBlocking {
        // The upload returns the asset's id, and then the library is polled until that asset reads
        // ready. single fails if the id appears zero times or more than once.
        val organizer = api("organizer")
        val id = organizer.upload("town-hall", name, bytes.toRequestBody())!!
        until("$name processed") { runBlocking { organizer.library("town-hall") }.single { it.assetId == id }.processing == "ready" }
        id
    }

    /**
     * Produces a blank 64 by 36 RGB image encoded as PNG.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** The member in the room, put on stage by the organizer; answers the member's participant. */
    private fun memberOnStage() = runBlocking {
        // The member joins first, so the participant exists for promote to address.
        api("member").join("town-hall", null)
        api("organizer").promote("town-hall", member.id)
        member
    }

    /** Taps the node [matcher] picks once it shows. */
    private fun tapNode(what: String, matcher: SemanticsMatcher) {
        // Waits until at least one node matches, then clicks the first match.
        until(what) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(matcher).onFirst().performClick()
    }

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
        // The wait checks that the server's maxInteractive reaches 53, the value the button names.
        sheetTap("افزایش جای تعاملی به ۵۳ نفر")
        until("capacity raised") { room().maxInteractive == 53 }
    }

    @Test
    fun speakerSeesTheTimerTheOrganizerSets() {
        enter("member", "گفت\u200cوگوی عمومی")
        val member = room().participants.values.first { it.displayName == "علی عضو" }.id
        // Promotion puts the member on stage and the timer gives the member 180 seconds. The
        // member's screen must then show the countdown.
        runBlocking { api("organizer").run { promote("town-hall", member); setTimer("town-hall", member, 180) } }
        until("countdown") { compose.onAllNodes(hasContentDescription("زمان نوبت شما:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun restrictingAsksFirstAndARefusedUnmuteRequestSaysWhy() {
        runBlocking { api("member").join("town-hall", null) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        runBlocking { api("organizer").promote("town-hall", member.id) }
        // The organizer's snapshot must list the member as a speaker before the actions menu can
        // target them.
        until("member on the organizer's stage") { session.state.value.manager.snapshot?.participants.orEmpty().any { it.id == member.id && it.role == "speaker" } }
        press("اقدامات برای علی عضو")
        tap("محدود کردن صحبت")
        // The first tap only opens a confirmation, and nothing has changed on the server yet.
        see(Fa.speakRestrictTitle("علی عضو"))
        assertFalse(member.restrictSpeaking)
        // Once the menu has closed, only the confirmation's button carries that text, so the next
        // tap confirms.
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
        // Two destinations are started from another client before the organizer enters.
        runBlocking { api("organizer").run { broadcastDestination("town-hall", "start", "youtube", true, null); broadcastDestination("town-hall", "start", "telegram", true, null) } }
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("پخش زنده")
        // No image is ready for the output: the page says so and offers the site's console.
        see(Fa.outputNoImage)
        tap("باز کردن کنسول سایت")
        // The console link opens through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        sheetSee("RTMP")
        // Two live cards, each with its elapsed time; the destinations are full, so RTMP has no start.
        val liveLine = SemanticsMatcher("a live line") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("[۰-۹:]+")) } }
        assertEquals(2, compose.onAllNodes(liveLine).fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodes(hasText("شروع ارسال")).fetchSemanticsNodes().size)
        // The second stop button belongs to the telegram card, matching index 1 in the server's
        // destinations.
        compose.onAllNodes(hasText("توقف ارسال"))[1].performClick()
        until("telegram stopped") { room().broadcast.destinations[1].state == "stopped" }
        see("کلید این مقصد برای هر پخش عوض می\u200cشود و استفاده شده است؛ کلید تازه را در کنسول ثبت کنید.")
        see("شروع ارسال")
    }

    @Test
    fun broadcastOutputShowsAnImageThenTheSceneAtTheChosenQuality() {
        // The uploaded image is already processed before the output page is opened.
        val image = upload("cover.png", png())
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("گزینه\u200cهای بیشتر")
        sheetTap("پخش زنده")
        tap("کیفیت بالا")
        until("quality high") { room().broadcast.quality == "high" }
        tap("نمایش")
        tap("نمایش این تصویر در خروجی پخش زنده")
        // Showing the image switches the mode and records the image's id. Stopping then returns
        // the output to the scene.
        until("image on the broadcast") { room().broadcast.mode == "image" && room().broadcast.imageId == image }
        tap("توقف")
        until("scene on the broadcast") { room().broadcast.mode == "scene" }
    }

    @Test
    fun presenterClearsMarksForListenersAndTheFullScreenControlsHaveNames() {
        // A minimal one-page PDF body, which the upload helper waits on until it reads ready.
        val pdf = upload("slides.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n".toByteArray())
        // A two-point pen stroke in red.
        val stroke = buildJsonObject {
            put("kind", "add")
            put("shape", buildJsonObject {
                put("tool", "pen"); put("color", "#ef4444"); put("width", 0.006)
                put("points", buildJsonArray { add(buildJsonArray { add(0.1); add(0.1) }); add(buildJsonArray { add(0.5); add(0.5) }) })
            })
        }
        // The PDF is opened before the organizer enters, so the room screen starts with it in the
        // presentation.
        runBlocking { api("organizer").presentationCommand("town-hall", 0, buildJsonObject { put("type", "open"); put("assetId", pdf) }) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        // The presenter marks the page from another device.
        runBlocking { api("organizer").run { repeat(2) { annotate("town-hall", pdf, 0, stroke) } } }
        // Opening and closing full screen by name checks that both controls carry content
        // descriptions. The wait confirms that the close took effect.
        press("نمایش تمام\u200cصفحه")
        press("بستن نمایش تمام\u200cصفحه")
        until("full screen closed") { compose.onAllNodes(hasContentDescription("بستن نمایش تمام\u200cصفحه")).fetchSemanticsNodes().isEmpty() }
        press("گزینه\u200cهای بیشتر")
        sheetTap("پاک کردن علامت\u200cها")
        // The listener joins after the clear and still reads both marks, each with hiddenAt set,
        // so clearing hides the marks rather than deleting them.
        val listener = api("member").apply { runBlocking { join("town-hall", null) } }
        until("marks hidden for the listener") { runBlocking { listener.annotations("town-hall", pdf, 0) }.let { marks -> marks.size == 2 && marks.all { it.hiddenAt != null } } }
    }

    @Test
    fun sceneModeAndPinReachEveryoneThenResetToAutomatic() {
        // The member is put on stage first so that there is someone to pin.
        val member = memberOnStage()
        enter("organizer", "گفت\u200cوگوی عمومی")
        until("manager view loaded") { session.state.value.manager.snapshot != null }
        press("گزینه\u200cهای بیشتر")
        sheetTap("نمای جلسه")
        // Each option is matched as selectable text, which sets it apart from plain labels with
        // the same words.
        tapNode("camera mode", hasText("دوربین\u200cها") and isSelectable())
        tapNode("pin", hasText("علی عضو") and isSelectable())
        until("pinned at the stand-in") { room().sceneMode == "camera" && room().scenePinned == member.identity }
        // Under the server-state lock, the outbox must hold a scene-changed message with no
        // addressee.
        assert(synchronized(server.state) { room().outbox.any { it.json.str("type") == "scene-changed" && it.to == null } })
        // The member's own read of the scene carries the pinned identity too.
        assertEquals(member.identity, runBlocking { api("member").scene("town-hall") }.scene.pinnedIdentity)
        tap("بازگشت به حالت خودکار")
        until("automatic again") { room().sceneMode == "auto" && room().scenePinned == null }
        // The reset must reach the organizer's own session state, not only the server.
        until("own screen follows") { session.state.value.scene.mode == "auto" }
    }

    @Test
    fun externalBroadcastStartsAndStopsFromTheSheet() {
        enter("organizer", "گفت\u200cوگوی عمومی")
        // The sheet's broadcast row needs the broadcast state loaded first.
        until("broadcast state loaded") { session.state.value.manager.broadcast != null }
        press("گزینه\u200cهای بیشتر")
        sheetTap("شروع پخش")
        until("broadcasting") { room().broadcastMode }
        see("در حال پخش")
        tap("توقف پخش")
        until("stopped") { !room().broadcastMode }
        see("شروع پخش")
    }

    @Test
    fun micModeIsSavedAndAppliedToTheCapture() {
        // The record permission is granted before the mic is turned on.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("روشن کردن میکروفون")
        until("mic live") { session.state.value.micOn }
        press("گزینه\u200cهای بیشتر")
        sheetTap("حالت میکروفون: طبیعی")
        tap("کاهش نویز ملایم")
        val me = session.state.value.identity
        // After the mode change, the newest track the media host holds for this identity must list
        // noise suppression.
        until("host sees the new track suppress noise") {
            host.peers("town-hall").single { it.identity == me }.tracks.values.last().audioFeaturesList
                .contains(AudioTrackFeature.TF_NOISE_SUPPRESSION)
        }
        // The pending flag clears and the mic stays on once the new mode is in use.
        until("mode applied") { !session.state.value.micModePending && session.state.value.micOn }
        // Saved for this user, where the next session's RoomSession reads its mode from.
        assertEquals(MicMode.Gentle.key, app.getSharedPreferences("cos_prefs", 0).all.entries.single { it.key.startsWith("mic_mode.") }.value)
    }

    @Test
    fun noteSenderSeesSentThenReadAndDismissesTheReceipt() {
        val member = memberOnStage()
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("اقدامات برای علی عضو")
        tap("پیام خصوصی به علی عضو")
        type("متن کوتاه پیام", "وقت شما رو به پایان است")
        tap("ارسال")
        see("پیام برای علی عضو فرستاده شد.")
        // The member reads the note through the API, which gives the sender a read receipt to
        // dismiss.
        runBlocking { api("member").readStageNote("town-hall", room().notes.single().id) }
        val receipt = "علی عضو پیام شما را خواند."
        // The close button is matched through its sibling receipt text, which picks the receipt's
        // close button over any other.
        tapNode("receipt", hasText("بستن") and hasAnySibling(hasText(receipt)))
        until("receipt dismissed") { room().notes.single().dismissed }
    }

    @Test
    fun markerStrokeIsYellow() {
        val png = png()
        // The asset is placed straight into server state as ready and showing, with the PNG as its
        // only page, so no upload is needed.
        room().presentation.apply {
            val a = Asset("as1", "image", "اسلاید", "slide.png", png.size.toLong(), server.state.now(), null)
            a.processing = "ready"; a.pages = listOf(png); a.width = 64; a.height = 36
            assets[a.id] = a; assetId = a.id; phase = "showing"
        }
        enter("organizer", "گفت\u200cوگوی عمومی")
        until("presentation shown") { session.state.value.presentation?.shown == true }
        press("گزینه\u200cهای بیشتر")
        // The sheet's rows are siblings in one list: the marker's switch follows its label.
        val afterLabel = SemanticsMatcher("follows ماژیک") { n ->
            val row = n.parent?.children.orEmpty()
            row.getOrNull(row.indexOfFirst { hasText("ماژیک").matches(it) } + 1)?.id == n.id
        }
        tapNode("marker switch", isToggleable() and afterLabel)
        val stage = hasContentDescription("علامت\u200cگذاری")
        until("page shown") { compose.onAllNodes(stage).fetchSemanticsNodes().isNotEmpty() }
        // A left-to-right swipe across the page draws one stroke with the marker.
        compose.onAllNodes(stage).onFirst().performTouchInput { swipe(centerLeft, centerRight, 300) }
        until("stroke stored") { room().presentation.annotations.isNotEmpty() }
        // The single stored stroke has the marker's yellow colour.
        assertEquals("#facc15", room().presentation.annotations.single().shape.str("color"))
    }

    @Test
    fun questionAuthorIsClosedFromTheCardAt320dp() {
        runBlocking { api("member").run { join("town-hall", null); askQuestion("town-hall", "پرسش آزمایشی", null) } }
        enter("organizer", "گفت\u200cوگوی عمومی")
        // The open-question count must reach one before the sheet's questions row is tapped.
        until("question counted") { session.state.value.manager.snapshot?.openQuestions == 1 }
        press("گزینه\u200cهای بیشتر")
        sheetTap("پرسش\u200cها (۱)")
        tap("بستن پرسش")
        tap("محرومیت از پرسش، ۵ دقیقه")
        // Closing the author sets a question-mute end time on the member's participant.
        until("author closed") { room().participants.values.first { it.displayName == "علی عضو" }.questionMutedUntil != null }
    }
}
