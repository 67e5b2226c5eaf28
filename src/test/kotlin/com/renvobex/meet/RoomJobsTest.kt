package com.renvobex.meet

import android.Manifest
import androidx.compose.ui.test.hasContentDescription
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The jobs inside a room, through MainActivity's room screen; the organizer acts through the backend stand-in. */
class RoomJobsTest : AppDriver() {
    private val room get() = server.state.rooms.getValue("town-hall")
    private val member get() = room.participants.values.first { it.displayName == "علی عضو" }

    /** The member's room screen shows the stage's microphone and no longer the hand. */
    private fun seeOnStage() = until("on stage") {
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
        until("reaction pushed to the room") { room.outbox.any { "\"thumbs\"" in it.json.toString() } }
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
        until("answer pushed to the managers") { room.outbox.any { "\"declined\"" in it.json.toString() } }
    }

    @Test
    fun stageNoteIsReadInTheInbox() {
        memberOnStage()
        runBlocking { api("organizer").run { join("town-hall", null); sendStageNote("town-hall", member.id, "یک یادداشت", "n1") } }
        see("یک یادداشت")
        tap("خواندم")
        until("note read") { room.notes.single().readAt != null }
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
        File(app.cacheDir, "voice-questions/town-hall/voice-question.m4a").writeBytes(mp4.array())
        Thread.sleep(1100)
        tap("پایان")
        tap("ارسال پرسش صوتی")
        until("held by the stand-in") { room.voice.questions.singleOrNull()?.authorName == "علی عضو" }
        press("خروج از جلسه")
        press("گزینه‌ها")
        tap("خروج از حساب")
        signIn("organizer")
        pick("گفت\u200cوگوی عمومی")
        joined()
        tap("پرسش\u200cها")
        see("صف پرسش\u200cهای صوتی")
        see("علی عضو")
    }
}
