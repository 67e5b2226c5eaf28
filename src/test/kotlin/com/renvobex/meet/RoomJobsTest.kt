package com.renvobex.meet

import kotlinx.coroutines.runBlocking
import org.junit.Test

/** The jobs inside a room, through MainActivity's room screen; the organizer acts through the backend stand-in. */
class RoomJobsTest : AppDriver() {
    private val room get() = server.state.rooms.getValue("town-hall")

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
}
