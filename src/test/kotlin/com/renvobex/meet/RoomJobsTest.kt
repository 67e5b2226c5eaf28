package com.renvobex.meet

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.renvobex.meet.effects.BackgroundImages
import com.renvobex.meet.effects.EffectPrefs
import com.renvobex.meet.effects.PrefsStore
import com.renvobex.meet.effects.Unavailable
import com.renvobex.meet.ui.Fa
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import livekit.LivekitModels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.host.Camera
import stub.host.Engine
import stub.host.Gpu

/** The jobs inside a room, through MainActivity's room screen; the organizer acts through the backend stand-in. */
class RoomJobsTest : AppDriver() {
    private val room get() = server.state.rooms.getValue("town-hall")
    /**
     * Found by display name, not id; first throws while the member has not joined, so use it only
     * after entering.
     */
    private val member get() = room.participants.values.first { it.displayName == "علی عضو" }

    /** The member's room screen shows the stage's microphone and no longer the hand. */
    private fun seeOnStage() = until("on stage") {
        // Either microphone label counts, since the mic may be on or off once on stage; the
        // ask-to-speak label must also be gone, since a listener's screen shows it.
        compose.onAllNodes(hasContentDescription("روشن کردن میکروفون") or hasContentDescription("خاموش کردن میکروفون")).fetchSemanticsNodes().isNotEmpty() &&
            compose.onAllNodes(hasContentDescription("درخواست سخنرانی")).fetchSemanticsNodes().isEmpty()
    }

    /** The member in the room, put on stage by the organizer. */
    private fun memberOnStage() {
        enter("member", "گفت\u200cوگوی عمومی")
        runBlocking { api("organizer").promote("town-hall", member.id) }
        seeOnStage()
    }

    @Test
    fun managerPromotesFromThePeoplePanel() {
        // The member joins through the API only, so the organizer's people panel has someone to
        // act on without a second screen.
        runBlocking { api("member").join("town-hall", null) }
        enter("organizer", "گفت\u200cوگوی عمومی")
        press("اقدامات برای علی عضو")
        tap("دعوت به صحنه")
        until("promoted") { room.participants.values.any { it.displayName == "علی عضو" && it.role == "speaker" } }
    }

    @Test
    fun reactionIsSentAndShown() {
        enter("member", "گفت\u200cوگوی عمومی")
        press("واکنش نشان دهید")
        press("پسندیدن")
        // The outbox is read while holding the lock on server.state; the check only looks for the
        // reaction's name inside the pushed JSON.
        until("reaction pushed to the room") { synchronized(server.state) { room.outbox.any { "\"thumbs\"" in it.json.toString() } } }
    }

    @Test
    fun askToSpeakIsApproved() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        enter("member", "گفت\u200cوگوی عمومی")
        press("درخواست سخنرانی")
        until("request filed") { member.request?.status == "pending" }
        runBlocking { api("organizer").approve("town-hall", member.request!!.id) }
        seeOnStage()
    }

    @Test
    fun unmuteRequestIsAnswered() {
        memberOnStage()
        runBlocking { api("organizer").requestUnmute("town-hall", member.id) }
        see("درخواست روشن\u200cکردن میکروفون")
        tap("نه")
        // As with reactions, the declined answer is found as text inside a pushed message rather
        // than on screen.
        until("answer pushed to the managers") { synchronized(server.state) { room.outbox.any { "\"declined\"" in it.json.toString() } } }
    }

    @Test
    fun stageNoteIsReadInTheInbox() {
        memberOnStage()
        // The organizer joins before sending the note; both calls run in one blocking block, so
        // the note exists before the screen is checked.
        runBlocking { api("organizer").run { join("town-hall", null); sendStageNote("town-hall", member.id, "یک یادداشت", "n1") } }
        see("یک یادداشت")
        tap("خواندم")
        // single() also asserts that exactly one note was stored.
        until("note read") { room.notes.single().readAt != null }
    }

    @Test
    fun removedWithoutABanSeesTheEndAndEntersAgainButNotAfterABan() {
        val removed = "مدیر جلسه شما را از این جلسه خارج کرد. اگر ورود دوباره برای شما بسته نشده باشد، می\u200cتوانید دوباره وارد شوید."
        val organizer = api("organizer")
        enter("member", "گفت\u200cوگوی عمومی")
        // The last argument is false here and true below. The same removal text shows both times,
        // but only the second re-entry is refused.
        runBlocking { organizer.remove("town-hall", member.id, false) }
        see(removed)
        tap("بازگشت")
        pick("گفت\u200cوگوی عمومی")
        joined()
        runBlocking { organizer.remove("town-hall", member.id, true) }
        see(removed)
        tap("بازگشت")
        pick("گفت\u200cوگوی عمومی")
        // After the removal with true, the list still offers the room, but picking it shows this
        // refusal instead of joining.
        see("شما از این جلسه حذف شده\u200cاید.")
    }

    /**
     * A getter, so each use reads the preferences file the app writes.
     */
    private val prefs get() = app.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)

    /**
     * The member promoted in a room with cameras on: the camera control shows as soon as the role
     * changes (not at the next 15 s refresh); then the camera background page from the sheet.
     */
    private fun backgroundPage(enterRoom: () -> Unit = { enter("member", "گفت\u200cوگوی عمومی") }) {
        room.videoEnabled = true
        Camera.install(app)
        enterRoom()
        // The first refresh after joining reads the scene; the promotion comes once it is over.
        val joined = SystemClock.uptimeMillis()
        // Waits real time rather than a state: two seconds past the join.
        until("first refresh over") { SystemClock.uptimeMillis() - joined > 2_000 }
        val promoted = SystemClock.uptimeMillis()
        runBlocking { api("organizer").promote("town-hall", member.id) }
        until("camera control") { compose.onAllNodes(hasContentDescription("روشن کردن دوربین")).fetchSemanticsNodes().isNotEmpty() }
        // Five seconds bounds the time from promotion to the camera control, well under the 15 s
        // refresh named above.
        assertTrue(SystemClock.uptimeMillis() - promoted < 5_000)
        press("گزینه\u200cهای بیشتر")
        sheetTap("پس\u200cزمینه\u200cی دوربین")
    }

    @Test
    fun blurStrengthIsKeptAndTheEffectIsPreviewedUnpublishedUntilClosedOrNoEffect() {
        backgroundPage()
        // The GPU stand-in answers a capable GPU: the verdict (none) is kept for this build.
        until("GPU judged") { prefs.getString("gpu_verdict", null)?.endsWith("=") == true }
        tap(Fa.bgModeLabel("blur"))
        tap(Fa.bgBlurLabel("strong"))
        until("strength kept") { prefs.getString("bg_blur", null) == "strong" }
        tap("روشن کردن پیش\u200cنمایش")
        allow(Manifest.permission.CAMERA)
        // A sent frame's top-left square: the camera's dark checker square (16), here blurred.
        until("effect frames") { session.state.value.effect.previewing && Engine.lastVideo?.get(Camera.WIDTH * 2 + 2)?.toInt()?.and(0xff) in 60..190 }
        val me = host.peers("town-hall").single { it.identity == session.state.value.identity }
        // While only previewing, the member's peer on the media host has no camera track.
        assertTrue(me.tracks.values.none { it.source == LivekitModels.TrackSource.CAMERA })
        tap("بستن پیش\u200cنمایش")
        // Closing the preview must also stop the effect from running, not only hide it.
        until("preview closed") { session.state.value.effect.run { !previewing && !running } }
        tap("روشن کردن پیش\u200cنمایش")
        until("preview again") { session.state.value.effect.previewing }
        tap(Fa.bgModeLabel("normal"))
        // Choosing the normal mode stops both preview and effect without the close button.
        until("no effect ends the preview") { session.state.value.effect.run { !previewing && !running } }
    }

    @Test
    fun anEs2GpuIsRefusedAndTheNextVisitReadsTheKeptVerdictWithoutAskingTheGpu() {
        Gpu.version = "OpenGL ES 2.0 stand-in"
        enter("member", "گفت\u200cوگوی عمومی")
        // The verdict is the text after '='; the probe runs on entering the room.
        until("verdict kept") { prefs.getString("gpu_verdict", null)?.substringAfter('=') == "Es2Only" }
        press("خروج از جلسه")
        see("در حال برگزاری")
        // The next visit as in a new process: nothing judged, and a GPU that would pass if it were asked.
        unprobed()
        backgroundPage { pick("گفت\u200cوگوی عمومی"); joined() }
        see(Fa.bgUnavailable(Unavailable.NoGpu))
        compose.onNodeWithText(Fa.bgModeLabel("blur")).assertIsNotEnabled()
        // Zero probes proves the refusal came from the kept verdict, not from asking the GPU
        // again.
        assertEquals(0, Gpu.probes)
    }

    @Test
    fun effectsEnabledAgainAfterACrashAndARemovedPictureLeavesTheShownPresetKept() {
        // A guard value left as if by an earlier run; commit writes it synchronously so the app
        // reads it on entering.
        prefs.edit().putString("bg_guard", "1@an-earlier-run").commit()
        val png = File(app.cacheDir, "me.png")
        // A 64x48 red PNG in the cache dir becomes the member's own background picture.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .let { b -> png.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // importCustom returns true once the picture is taken in.
        assertTrue(BackgroundImages.importCustom(app, Uri.fromFile(png)))
        backgroundPage()
        tap("فعال\u200cسازی دوباره")
        // Enabling again must clear both the stored guard and the session's unavailable reason.
        until("crash flag cleared") { prefs.getString("bg_guard", null) == null && session.state.value.effect.unavailable == null }
        tap(Fa.bgModeLabel("virtual"))
        tap(Fa.bgPresetName("custom"))
        tap("حذف عکس من")
        // Removing the picture moves the chosen preset off custom, so the page never keeps a
        // preset whose picture is gone.
        until("picture removed") { !BackgroundImages.hasCustom(app) && session.state.value.effect.settings.presetId != "custom" }
        // What the next visit loads is what the page now shows.
        assertEquals(session.state.value.effect.settings, EffectPrefs(PrefsStore(prefs)).load(BackgroundImages.hasCustom(app)))
    }

    @Test
    fun listenersVoiceQuestionReachesTheOwnersQueue() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        enter("member", "گفت\u200cوگوی عمومی")
        tap("پرسش\u200cها")
        tap("پرسش بیایند")
        // Robolectric's MediaRecorder writes no file: the take goes where the device's recorder puts it,
        // an MP4 whose movie header says 2 s.
        val mp4 = ByteBuffer.allocate(44).putInt(16).put("ftypisom".toByteArray()).putInt(0)
            .putInt(28).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(2000)
        // Written under the cache dir's voice-questions folder for this room, where the take is
        // read from.
        File(app.cacheDir, "voice-questions/town-hall/voice-question.m4a").writeBytes(mp4.array())
        // Over a second of real time passes between starting and ending the take.
        Thread.sleep(1100)
        tap("پایان")
        tap("ارسال پرسش صوتی")
        // singleOrNull stays null unless exactly one question is held; only then is its author
        // checked.
        until("held by the stand-in") { room.voice.questions.singleOrNull()?.authorName == "علی عضو" }
        press("خروج از جلسه")
        press("گزینه‌ها")
        tap("خروج از حساب")
        // Signs in afresh as organizer after signing out, so the same app shows the owner's view
        // of the queue.
        signIn("organizer")
        pick("گفت\u200cوگوی عمومی")
        joined()
        tap("پرسش\u200cها")
        see("صف پرسش\u200cهای صوتی")
        see("علی عضو")
    }
}
