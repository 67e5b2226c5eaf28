package com.renvobex.meet

import android.Manifest
import androidx.compose.ui.test.hasContentDescription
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
    fun removedWithoutABanSeesTheEndAndEntersAgainButNotAfterABan() {
        val removed = "مدیر جلسه شما را از این جلسه خارج کرد. اگر ورود دوباره برای شما بسته نشده باشد، می\u200cتوانید دوباره وارد شوید."
        val organizer = api("organizer")
        enter("member", "گفت\u200cوگوی عمومی")
        runBlocking { organizer.remove("town-hall", member.id, false) }
        see(removed)
        tap("بازگشت")
        pick("گفت\u200cوگوی عمومی")
        joined()
        runBlocking { organizer.remove("town-hall", member.id, true) }
        see(removed)
        tap("بازگشت")
        pick("گفت\u200cوگوی عمومی")
        see("شما از این جلسه حذف شده\u200cاید.")
    }
}
