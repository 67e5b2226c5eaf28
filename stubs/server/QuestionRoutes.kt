// Stand-in of the app's backend for this machine: text questions (assigned to someone on stage,
// shown to managers or to the whole room, muted per author), private stage notes with read
// receipts, and reactions, rate limited per participant and pushed once a second as a burst.
package stub.server

import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val QUESTION_MAX = 500
private val QUESTION_STATUSES = setOf("open", "answered", "dismissed")
private const val NOTE_MAX = 300
/** Unread notes one person may have waiting before more are refused. */
private const val NOTES_UNREAD_MAX = 5
private val REACTIONS = setOf("heart", "clap", "thumbs", "pray", "tulip", "think", "sad", "wow", "check")
/** At most REACTION_LIMIT reactions from one participant in any REACTION_WINDOW_S seconds. */
private const val REACTION_LIMIT = 5
private const val REACTION_WINDOW_S = 5L

class Question(
    val id: String, val authorKey: String, val authorPid: String, val authorName: String,
    val body: String, val assigneePid: String?, val assigneeName: String?, val createdAt: Instant,
) {
    var status = "open"
    var answeredAt: Instant? = null
    var answeredByName: String? = null
}

class Note(
    val id: String, val from: Participant, val toKey: String, val toName: String,
    val text: String, val clientId: String?, val sentAt: Instant,
) {
    var readAt: Instant? = null
    /** The sender dismissed the receipt. */
    var dismissed = false
}

/** The counts of the second [at] not yet pushed, and each participant's recent reactions. */
class Reactions {
    var at = 0L
    val counts = LinkedHashMap<String, Int>()
    val recent = HashMap<String, ArrayDeque<Instant>>()
}

/** Pushes each room's counts of a second that has passed as one `{type:"reactions",at,counts}` burst. */
fun State.flushReactions() {
    val second = now().epochSecond
    for (room in rooms.values) {
        val r = room.reactions
        if (r.counts.isEmpty() || r.at >= second) continue
        push(room, burst(r))
        r.counts.clear()
    }
}

private fun burst(r: Reactions): JsonObject = buildJsonObject {
    put("type", "reactions"); put("at", r.at)
    put("counts", buildJsonObject { r.counts.forEach { (k, v) -> put(k, v) } })
}

fun questionRoutes(r: Router, s: State) {
    // Managers read every question; others read all of them only when the room shows them to
    // everyone, else their own and those assigned to them.
    r.on("GET", "/api/rooms/{publicId}/questions") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        val manager = s.isManager(room, caller)
        val readable = manager || room.questionVisibility == "room"
        val now = s.now()
        json(buildJsonObject {
            put("enabled", room.questionsEnabled); put("visibility", room.questionVisibility); put("readable", readable)
            put("questions", buildJsonArray {
                for (q in room.questions.asReversed()) {
                    if (!readable && q.authorKey != caller.key && q.assigneePid != me.id) continue
                    add(question(q, caller, room.takeIf { manager }, now))
                }
            })
            put("targets", buildJsonArray {
                for (p in room.participants.values) {
                    if (p.role == "listener" || p === me) continue
                    add(buildJsonObject { put("id", p.id); put("displayName", p.displayName); put("role", p.role) })
                }
            })
            me.questionMutedUntil?.takeIf { it.isAfter(now) }?.let { put("mutedUntil", it.toString()) }
        })
    }

    r.on("POST", "/api/rooms/{publicId}/questions") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        val b = c.body()
        if (!room.questionsEnabled) throw Fail(403, "questions_disabled")
        me.questionMutedUntil?.takeIf { it.isAfter(s.now()) }?.let {
            throw Fail(403, "question_muted", buildJsonObject { put("until", it.toString()) })
        }
        val body = b.str("body")?.trim().orEmpty()
        if (body.isEmpty()) throw Fail(422, "question_empty")
        if (body.length > QUESTION_MAX) throw Fail(422, "question_too_long")
        val assignee = b.str("assigneeParticipantId")?.let { id ->
            room.byParticipantId(id)?.takeIf { it.role != "listener" } ?: throw Fail(422, "invalid_assignee")
        }
        val q = Question(s.nextId("q"), caller.key, me.id, me.displayName, body, assignee?.id, assignee?.displayName, s.now())
        room.questions += q
        s.push(room, "questions-changed")
        json(buildJsonObject { put("question", question(q, caller, null, s.now())) }, 201)
    }

    // Managers, and the speaker a question is assigned to.
    r.on("PATCH", "/api/rooms/{publicId}/questions/{qid}") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        val q = room.questions.firstOrNull { it.id == c.param("qid") } ?: throw Fail(404, "question_not_found")
        if (!s.isManager(room, caller) && !(me.role == "speaker" && q.assigneePid == me.id)) throw Fail(403, "forbidden")
        val status = c.body().str("status")
        if (status !in QUESTION_STATUSES) throw Fail(422, "invalid_status")
        q.status = status!!
        q.answeredAt = if (status == "answered") s.now() else null
        q.answeredByName = if (status == "answered") me.displayName else null
        if (status != "open" && room.overlay?.str("questionId") == q.id) {
            room.overlay = null
            s.push(room, "scene-changed")
        }
        s.push(room, "questions-changed")
        json(buildJsonObject { put("question", question(q, caller, null, s.now())) })
    }

    // Unread notes to the caller and receipts of its notes that were read.
    r.on("GET", "/api/rooms/{publicId}/stage-notes") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        if (me.role == "listener") throw Fail(403, "forbidden")
        json(buildJsonObject {
            put("notes", buildJsonArray {
                for (n in room.notes) if (n.toKey == caller.key && n.readAt == null) add(buildJsonObject {
                    put("id", n.id); put("fromName", n.from.displayName); put("text", n.text)
                    put("sentAt", n.sentAt.toString()); put("fromId", n.from.id)
                })
            })
            put("receipts", buildJsonArray {
                for (n in room.notes) if (n.from.key == caller.key && n.readAt != null && !n.dismissed) add(buildJsonObject {
                    put("id", n.id); put("toName", n.toName); put("readAt", n.readAt.toString())
                })
            })
        })
    }

    // From someone on stage to someone on stage. A repeated clientId answers the note it made.
    r.on("POST", "/api/rooms/{publicId}/stage-notes") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        val b = c.body()
        if (me.role == "listener") throw Fail(403, "not_on_stage")
        val clientId = b.str("clientId")
        room.notes.firstOrNull { clientId != null && it.from.key == caller.key && it.clientId == clientId }?.let {
            return@on json(buildJsonObject { put("note", buildJsonObject { put("id", it.id) }) })
        }
        val to = b.str("toParticipantId")?.let { room.byParticipantId(it) }?.takeIf { it.role != "listener" && it !== me }
            ?: throw Fail(404, "not_on_stage")
        val text = b.str("text")?.trim().orEmpty()
        if (text.isEmpty()) throw Fail(422, "invalid_note", buildJsonObject { put("reason", "note_empty") })
        if (text.codePointCount(0, text.length) > NOTE_MAX) {
            throw Fail(422, "invalid_note", buildJsonObject { put("reason", "note_too_long") })
        }
        if (room.notes.count { it.toKey == to.key && it.readAt == null } >= NOTES_UNREAD_MAX) {
            throw Fail(429, "notes_full", buildJsonObject { put("reason", "notes_full") })
        }
        val n = Note(s.nextId("n"), me, to.key, to.displayName, text, clientId, s.now())
        room.notes += n
        s.push(room, "stage-notes", setOf(to.identity)) { put("participantId", me.id); put("name", me.displayName) }
        json(buildJsonObject { put("note", buildJsonObject { put("id", n.id); put("sentAt", n.sentAt.toString()) }) }, 201)
    }

    // The recipient marks a note read; its sender then sees the receipt.
    r.on("POST", "/api/rooms/{publicId}/stage-notes/{id}") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        val n = room.notes.firstOrNull { it.id == c.param("id") && it.toKey == caller.key } ?: throw Fail(404, "note_not_found")
        if (n.readAt == null) {
            n.readAt = s.now()
            s.push(room, "stage-notes", setOf(n.from.identity)) { put("participantId", n.from.id) }
        }
        ok()
    }

    // The sender dismisses a receipt; the recipient dismissing a note reads it.
    r.on("DELETE", "/api/rooms/{publicId}/stage-notes/{id}") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        val n = room.notes.firstOrNull { it.id == c.param("id") && (it.from.key == caller.key || it.toKey == caller.key) }
            ?: throw Fail(404, "note_not_found")
        if (n.from.key == caller.key) n.dismissed = true
        if (n.toKey == caller.key && n.readAt == null) n.readAt = s.now()
        ok()
    }

    // Counted into this second's burst; the reply holds the counts the burst will report.
    r.on("POST", "/api/rooms/{publicId}/reactions") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        if (!room.reactionsEnabled) throw Fail(403, "reactions_disabled")
        val reaction = c.body().str("reaction")
        if (reaction !in REACTIONS) throw Fail(422, "invalid_reaction")
        val now = s.now()
        val recent = room.reactions.recent.getOrPut(caller.key) { ArrayDeque() }
        while (recent.isNotEmpty() && !recent.first().plusSeconds(REACTION_WINDOW_S).isAfter(now)) recent.removeFirst()
        if (recent.size >= REACTION_LIMIT) {
            val wait = recent.first().plusSeconds(REACTION_WINDOW_S).epochSecond - now.epochSecond
            throw Fail(429, "rate_limited", retryAfter = wait.toInt().coerceAtLeast(1))
        }
        recent.addLast(now)
        s.flushReactions()
        val r = room.reactions
        r.at = now.epochSecond
        r.counts.merge(reaction!!, 1, Int::plus)
        json(buildJsonObject { put("ok", true); put("at", r.at); put("counts", burst(r)["counts"]!!) })
    }
}

/** One question as the caller sees it; [room], given for a manager, adds the author and the author's mute. */
private fun question(q: Question, caller: Caller, room: Room?, now: Instant): JsonObject = buildJsonObject {
    put("id", q.id); put("authorName", q.authorName); put("body", q.body)
    q.assigneePid?.let { put("assigneeParticipantId", it) }; q.assigneeName?.let { put("assigneeName", it) }
    put("status", q.status); put("createdAt", q.createdAt.toString())
    q.answeredAt?.let { put("answeredAt", it.toString()) }; q.answeredByName?.let { put("answeredByName", it) }
    put("mine", q.authorKey == caller.key)
    if (room != null || q.authorKey == caller.key) put("authorParticipantId", q.authorPid)
    room?.byParticipantId(q.authorPid)?.questionMutedUntil?.takeIf { it.isAfter(now) }?.let { put("authorMutedUntil", it.toString()) }
}
