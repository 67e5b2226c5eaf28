// Stand-in of the app's backend for this machine: voice questions. The client posts a recording as
// raw audio/mp4 under an Idempotency-Key (a replay answers the question it made); its length is read
// from the MP4 movie header. Managers see the queue, listen, mark answered (the audio is then
// dropped) and play one question publicly; the public playout ends when its length has passed.
package stub.server

import java.nio.ByteBuffer
import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val VOICE_MAX_SECONDS = 180
private const val VOICE_MAX_BYTES = 4L * 1024 * 1024
private const val VOICE_PER_USER = 1
private const val VOICE_MIN_INTERVAL_S = 30
/** Questions waiting in one room before more are refused. */
private const val VOICE_ROOM_MAX = 30
private val KEY_RE = Regex("^[A-Za-z0-9_-]{16,80}$")

class VoiceQuestion(
    val id: String, val authorKey: String, val authorName: String, val durationMs: Long,
    val createdAt: Instant, var audio: ByteArray?,
) {
    var status = "pending"
    var playedAt: Instant? = null
}

/** The room's voice questions, the question each (caller key, Idempotency-Key) made, and the public playout. */
class VoiceQueue {
    val questions = ArrayList<VoiceQuestion>()
    val keys = HashMap<Pair<String, String>, String>()
    var playing: VoiceQuestion? = null
    var playingSince: Instant = Instant.EPOCH

    /** The question playing publicly, once a playout that has run its length is over. */
    fun playing(now: Instant): VoiceQuestion? {
        playing?.let { if (playingSince.plusMillis(it.durationMs).isBefore(now)) playing = null }
        return playing
    }
}

fun voiceRoutes(r: Router, s: State) {
    r.on("GET", "/api/rooms/{publicId}/voice-questions") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        val manager = s.isManager(room, caller)
        val blocked = blocked(s, room, me)
        json(buildJsonObject {
            put("enabled", room.questionsEnabled); put("canAsk", blocked == null); blocked?.let { put("blocked", it) }
            put("isManager", manager)
            put("limits", buildJsonObject {
                put("maxSeconds", VOICE_MAX_SECONDS); put("maxBytes", VOICE_MAX_BYTES)
                put("maxPerUser", VOICE_PER_USER); put("minIntervalSeconds", VOICE_MIN_INTERVAL_S)
            })
            put("mine", buildJsonArray { room.voice.questions.filter { it.authorKey == caller.key }.asReversed().forEach { add(view(it, caller)) } })
            put("queue", buildJsonArray { if (manager) room.voice.questions.forEach { add(view(it, caller)) } })
            put("playoutAvailable", true)
            put("playout", playout(room.voice, s.now()))
        })
    }

    r.on("POST", "/api/rooms/{publicId}/voice-questions") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        val key = c.header("Idempotency-Key")
        if (key == null || !KEY_RE.matches(key)) throw Fail(400, "invalid_request", reason("idempotency_key"))
        val voice = room.voice
        voice.keys[caller.key to key]?.let { id -> voice.questions.firstOrNull { it.id == id } }?.let {
            return@on json(buildJsonObject { put("question", view(it, caller)); put("replayed", true) })
        }
        when (blocked(s, room, me)) {
            null -> Unit
            "muted" -> throw Fail(403, "question_muted", buildJsonObject {
                put("reason", "question_muted"); put("until", me.questionMutedUntil.toString())
            })
            "not_live" -> throw Fail(409, "room_not_live")
            else -> throw Fail(409, "conflict", reason("questions_closed"))
        }
        val audio = c.bytes
        if (audio.size > VOICE_MAX_BYTES) throw Fail(413, "too_large", reason("too_large"))
        if (c.header("Content-Type")?.startsWith("audio/") != true || audio.size < 8 ||
            String(audio, 4, 4, Charsets.ISO_8859_1) != "ftyp") throw Fail(400, "invalid_audio", reason("unsupported_format"))
        val durationMs = mp4DurationMs(audio) ?: throw Fail(400, "invalid_audio", reason("unsupported_format"))
        if (durationMs < 1000) throw Fail(400, "invalid_audio", reason("too_short"))
        if (durationMs > VOICE_MAX_SECONDS * 1000L + 1000) throw Fail(400, "invalid_audio", reason("too_long"))
        val mine = voice.questions.filter { it.authorKey == caller.key }
        if (mine.count { it.status == "pending" || it.status == "reviewing" } >= VOICE_PER_USER) {
            throw Fail(429, "rate_limited", reason("voice_question_limit"))
        }
        mine.lastOrNull()?.createdAt?.plusSeconds(VOICE_MIN_INTERVAL_S.toLong())?.takeIf { it.isAfter(s.now()) }?.let {
            throw Fail(429, "rate_limited", reason("too_soon"), (it.epochSecond - s.now().epochSecond).toInt().coerceAtLeast(1))
        }
        if (voice.questions.count { it.status != "answered" } >= VOICE_ROOM_MAX) {
            throw Fail(429, "rate_limited", reason("voice_question_room_full"))
        }
        val q = VoiceQuestion(s.nextId("vq"), caller.key, me.displayName, durationMs, s.now(), audio)
        voice.questions += q
        voice.keys[caller.key to key] = q.id
        s.push(room, "questions-changed")
        json(buildJsonObject { put("question", view(q, caller)); put("replayed", false) }, 201)
    }

    // Managers: reviewing, or answered (which drops the audio and stops its playout).
    r.on("PATCH", "/api/rooms/{publicId}/voice-questions/{qid}") { c ->
        val (room, caller) = s.managed(c)
        val q = voiceQuestion(room, c)
        val status = c.body().str("status")
        if (status != "reviewing" && status != "answered") throw Fail(422, "invalid_status")
        if (q.status == "answered") throw Fail(409, "conflict", reason("voice_question_answered"))
        q.status = status
        if (status == "answered") {
            q.audio = null
            if (room.voice.playing === q) room.voice.playing = null
        }
        s.push(room, "questions-changed")
        json(buildJsonObject { put("question", view(q, caller)) })
    }

    // Managers, or the author while the question still waits.
    r.on("DELETE", "/api/rooms/{publicId}/voice-questions/{qid}") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        val q = voiceQuestion(room, c)
        if (!s.isManager(room, caller) && !(q.authorKey == caller.key && q.status == "pending")) throw Fail(403, "forbidden")
        room.voice.questions.remove(q)
        if (room.voice.playing === q) room.voice.playing = null
        s.push(room, "questions-changed")
        ok()
    }

    r.on("GET", "/api/rooms/{publicId}/voice-questions/{qid}/audio") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        val q = voiceQuestion(room, c)
        if (!s.isManager(room, caller) && q.authorKey != caller.key) throw Fail(403, "forbidden")
        val audio = q.audio ?: throw Fail(404, "not_found", reason("voice_question_answered"))
        Reply(200, "audio/mp4", audio)
    }

    // One question plays to the room at a time.
    r.on("POST", "/api/rooms/{publicId}/voice-questions/{qid}/public") { c ->
        val (room, _) = s.managed(c)
        val q = voiceQuestion(room, c)
        if (q.audio == null) throw Fail(409, "conflict", reason("voice_question_answered"))
        val playing = room.voice.playing(s.now())
        if (playing != null && playing !== q) throw Fail(409, "conflict", reason("voice_question_playing"))
        if (playing == null) {
            room.voice.playing = q; room.voice.playingSince = s.now(); q.playedAt = s.now()
            s.push(room, "questions-changed")
        }
        json(buildJsonObject { put("playout", playout(room.voice, s.now())) })
    }

    r.on("DELETE", "/api/rooms/{publicId}/voice-questions/{qid}/public") { c ->
        val (room, _) = s.managed(c)
        val q = voiceQuestion(room, c)
        if (room.voice.playing(s.now()) === q) {
            room.voice.playing = null
            s.push(room, "questions-changed")
        }
        json(buildJsonObject { put("playout", playout(room.voice, s.now())) })
    }
}

/** Why the caller may not ask now (muted, not_live, closed), or null. */
private fun blocked(s: State, room: Room, me: Participant): String? = when {
    me.questionMutedUntil?.isAfter(s.now()) == true -> "muted"
    room.status != "live" -> "not_live"
    !room.questionsEnabled -> "closed"
    else -> null
}

private fun reason(r: String) = buildJsonObject { put("reason", r) }

private fun voiceQuestion(room: Room, c: Call): VoiceQuestion =
    room.voice.questions.firstOrNull { it.id == c.param("qid") } ?: throw Fail(404, "not_found")

private fun view(q: VoiceQuestion, caller: Caller): JsonObject = buildJsonObject {
    put("id", q.id); put("durationMs", q.durationMs); put("status", q.status); put("createdAt", q.createdAt.toString())
    put("mine", q.authorKey == caller.key); put("hasAudio", q.audio != null); put("authorName", q.authorName)
    q.playedAt?.let { put("playedAt", it.toString()) }
}

private fun playout(v: VoiceQueue, now: Instant): JsonObject {
    val q = v.playing(now)
    return buildJsonObject {
        q?.let { put("questionId", it.id) }
        put("status", if (q != null) "playing" else "idle")
    }
}

/** The length an MP4 states in its movie header (mvhd), in milliseconds; null without one. */
private fun mp4DurationMs(b: ByteArray): Long? {
    val at = String(b, Charsets.ISO_8859_1).indexOf("mvhd").takeIf { it >= 0 } ?: return null
    val v1 = b.getOrNull(at + 4)?.toInt() == 1
    val p = at + 8 + if (v1) 16 else 8
    if (p + (if (v1) 12 else 8) > b.size) return null
    val buf = ByteBuffer.wrap(b)
    val scale = buf.getInt(p).toLong()
    val duration = if (v1) buf.getLong(p + 4) else buf.getInt(p + 4).toLong() and 0xffffffffL
    return if (scale > 0) duration * 1000 / scale else null
}
