// Stand-in of the app's backend for this machine: entering a room (access, queue, device
// sessions, role, transport), leaving it, and the room, self, roster and scene views.
package stub.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Registers the room-entry routes, all of which act on the Room state held by State. A join runs
 * its checks in a fixed order: a one-shot rate limit or held gate, then room status, ban, guest
 * rules, the manager bypass, private mode, the lock and the access code. It then sweeps the room
 * and refuses a second device unless it takes over. Next it picks the role and the transport,
 * which may queue a listener and refuse it with room_full, its place in the queue and
 * QUEUE_RETRY_S. The other routes remove or demote participants, count client events, or report
 * from the same records.
 */
private const val QUEUE_RETRY_S = 10

fun entryRoutes(r: Router, s: State, media: Media) {
    r.on("POST", "/api/rooms/{publicId}/join") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val b = c.body()
        val manager = s.manages(caller.user, room)
        room.joinRetryAfter?.let { room.joinRetryAfter = null; throw Fail(429, "rate_limited", retryAfter = it) }
        room.joinHeld?.let { room.joinHeld = null; it.await() }
        when {
            room.status == "ended" -> throw Fail(410, "room_ended")
            room.status != "live" -> throw Fail(409, "room_not_live")
            caller.key in room.banned -> throw Fail(403, "participant_removed")
            caller.isGuest && (!room.guestsAllowed || room.accessMode == "private") -> throw Fail(403, "guests_disabled")
            manager -> Unit
            room.accessMode == "private" -> throw Fail(403, "forbidden")
            room.joinLocked && room.participants[caller.key] == null -> throw Fail(403, "room_locked")
            room.accessMode == "protected" -> when (b.str("accessCode")) {
                null, "" -> throw Fail(403, "access_code_required")
                room.accessCode -> Unit
                else -> throw Fail(403, "access_code_invalid")
            }
        }
        s.sweep(room)
        val device = c.header("x-cos-device")
        val held = room.participants[caller.key]
        // One device per account in a room: another device's join is refused until it takes over.
        if (held?.device != null && device != null && held.device != device && b.bool("takeover") != true) {
            throw Fail(409, "conflict", buildJsonObject {
                put("reason", "device_conflict"); put("client", held.client); put("control", held.role != "listener")
            })
        }
        room.removed.remove(caller.key)
        val role = held?.role ?: if (manager && caller.user?.id == room.ownerId) "moderator"
            else room.grantedRoles[caller.key] ?: "listener"
        val transport = transport(room, caller.key, role, held, b.bool("broadcastUnavailable") == true, s)
        val p = held ?: Participant(s.nextId("p"), caller.key, caller.identity, caller.displayName)
        p.role = role; p.transport = transport; p.device = device ?: p.device
        p.client = c.header("x-cos-client") ?: "web"; p.lastSeen = s.now()
        room.participants[caller.key] = p
        room.waiting.remove(caller.key)
        if (held == null) s.push(room, "roster-changed")
        json(buildJsonObject {
            put("transport", transport); put("role", role); put("identity", p.identity); put("displayName", p.displayName)
            if (transport == "webrtc") put("livekit", media.livekit(c, room, p))
            else put("hls", media.hlsInfo(room))
            put("audio", buildJsonObject { put("stage", room.audioStage); put("noise", room.audioNoise) })
            put("room", roomView(room))
        }, headers = mapOf("Set-Cookie" to media.pass(room, p)))
    }

    // A leave from a device that was taken over leaves the new device in place.
    r.on("POST", "/api/rooms/{publicId}/leave") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val p = room.participants[caller.key]
        val device = c.header("x-cos-device")
        if (p != null && (p.device == null || device == null || p.device == device)) {
            room.participants.remove(caller.key)
            s.hlsPasses.values.removeIf { it == room.publicId to caller.key }
            s.push(room, "roster-changed")
        }
        ok()
    }

    r.on("POST", "/api/rooms/{publicId}/leave-stage") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, caller)
        if (p.role != "speaker") throw Fail(409, "not_on_stage")
        p.role = "listener"; p.acting = false; p.timer = null
        room.grantedRoles.remove(caller.key)
        room.cameraSlots.remove(caller.key)
        s.push(room, "stage-changed") { put("participantId", p.id) }
        ok()
    }

    r.on("GET", "/api/rooms/{publicId}") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        if (room.accessMode == "private" && !s.manages(caller.user, room) && room.participants[caller.key] == null) {
            throw Fail(403, "forbidden")
        }
        json(buildJsonObject { put("room", roomView(room)) })
    }

    r.on("GET", "/api/rooms/{publicId}/me") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        // A removed participant learns of it here, as the app reads it.
        if (caller.key in room.removed) return@on json(buildJsonObject {
            put("me", buildJsonObject { put("role", "listener"); put("state", "removed") })
        })
        val p = s.participant(room, caller)
        s.sweep(room)
        json(buildJsonObject {
            put("me", buildJsonObject {
                put("role", p.role); put("state", "active"); put("transport", p.transport)
                p.request?.let { q -> put("request", buildJsonObject { put("id", q.id); put("status", q.status) }) }
                put("participantId", p.id); put("acting", p.acting)
                p.timer?.let { put("timer", timer(it)) }
                put("presence", presence(room)); put("serverTime", s.now().toString())
                if (p.transport == "hls") put("hls", media.hlsInfo(room))
                p.questionMutedUntil?.takeIf { it.isAfter(s.now()) }?.let { put("questionMutedUntil", it.toString()) }
                put("restrictions", buildJsonObject { put("requests", p.restrictRequests); put("speaking", p.restrictSpeaking) })
                // Offered to broadcast listeners whose client can prepare (StageRoutes.kt holds the places).
                put("stagePrepare", p.role == "listener" && p.transport == "hls" &&
                    c.header("x-cos-client-caps").orEmpty().contains("stage-prepare/1"))
                prepareState(s, room, p)?.let { put("prepare", it) }
            })
        }, headers = mapOf("Set-Cookie" to media.pass(room, p)))
    }

    // Managers and speakers by name; listeners by name up to LISTENERS_SHOWN, the rest counted.
    r.on("GET", "/api/rooms/{publicId}/participants") { c ->
        val room = s.room(c.param("publicId"))
        s.participant(room, s.caller(c))
        val all = room.participants.values
        val listeners = all.filter { it.role == "listener" }
        json(buildJsonObject {
            put("presence", presence(room))
            put("managers", buildJsonArray { all.filter { it.role == "moderator" }.forEach { add(person(it)) } })
            put("speakers", buildJsonArray { all.filter { it.role == "speaker" }.forEach { add(person(it)) } })
            put("listeners", buildJsonArray {
                listeners.take(LISTENERS_SHOWN).forEach { add(buildJsonObject { put("name", it.displayName) }) }
            })
            put("listenersHidden", (listeners.size - LISTENERS_SHOWN).coerceAtLeast(0))
        })
    }

    r.on("GET", "/api/rooms/{publicId}/scene") { c ->
        val room = s.room(c.param("publicId"))
        s.participant(room, s.caller(c))
        json(sceneView(room))
    }

    r.on("POST", "/api/rooms/{publicId}/client-event") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        val kind = c.body().str("kind")?.trim()
        if (kind.isNullOrEmpty() || kind.length > 64) throw Fail(422, "invalid_kind")
        p.events.merge(kind, 1, Int::plus)
        ok()
    }
}

const val LISTENERS_SHOWN = 50

/**
 * The transport rule. Moderators and speakers always get `webrtc`. A listener gets `hls` when the
 * room is in broadcast mode or its interactive seats (maxInteractiveParticipants, counting everyone
 * on webrtc) are taken, unless the client said broadcastUnavailable: then only an interactive seat
 * will do. When the seat it needs (interactive, or audio: audioCapacity hls listeners) is taken,
 * the listener joins the room's queue and is refused with `room_full` and its place; free seats go
 * to the queue in order.
 */
private fun transport(room: Room, key: String, role: String, held: Participant?, noBroadcast: Boolean, s: State): String {
    if (role != "listener") return "webrtc"
    val others = room.participants.values.filter { it.key != key }
    val interactiveFree = room.maxInteractive - others.count { it.transport == "webrtc" }
    // One already in the room keeps its place ahead of the queue.
    fun ahead(kind: String) = if (held != null) 0 else ahead(room, key, kind)
    val hls = !noBroadcast && (room.broadcastMode || interactiveFree <= ahead("interactive"))
    val kind = if (hls) "audio" else "interactive"
    val free = if (hls) room.audioCapacity - others.count { it.transport == "hls" } else interactiveFree
    if (free > ahead(kind)) return if (hls) "hls" else "webrtc"
    room.waiting.getOrPut(key) { Waiter(kind, s.now()) }.lastSeen = s.now()
    throw Fail(409, "room_full", buildJsonObject {
        put("position", ahead(room, key, kind) + 1); put("waiting", room.waiting.values.count { it.kind == kind })
        put("retryAfterSeconds", QUEUE_RETRY_S); put("kind", kind)
    }, QUEUE_RETRY_S)
}

/** How many callers of the same queue wait before [key] (all of them when [key] is not queued). */
private fun ahead(room: Room, key: String, kind: String): Int {
    var n = 0
    for ((k, w) in room.waiting) {
        if (k == key) return n
        if (w.kind == kind) n++
    }
    return n
}

fun presence(room: Room): JsonObject {
    val all = room.participants.values
    return buildJsonObject {
        put("present", all.size); put("listeners", all.count { it.role == "listener" })
        put("speakers", all.count { it.role == "speaker" }); put("moderators", all.count { it.role == "moderator" })
    }
}

fun timer(t: Timer): JsonObject = buildJsonObject {
    put("until", t.until.toString()); put("warnSeconds", t.warnSeconds); put("endAction", t.endAction)
}

private fun person(p: Participant): JsonObject = buildJsonObject {
    put("id", p.id); put("identity", p.identity); put("name", p.displayName); put("acting", p.acting)
    p.timer?.let { put("timer", timer(it)) }
}

fun roomView(room: Room): JsonObject = buildJsonObject {
    put("publicId", room.publicId); put("title", room.title); put("description", room.description)
    put("status", room.status); put("accessMode", room.accessMode); put("accessPin", room.accessCode != null)
    put("recording", room.recording); put("speakerRequestsOpen", room.speakerRequestsOpen)
    put("joinLocked", room.joinLocked); put("broadcastLive", room.broadcastMode)
    put("questionsEnabled", room.questionsEnabled); put("reactionsEnabled", room.reactionsEnabled)
    put("presentation", room.presentation.phase != "idle"); put("cameraEnabled", room.videoEnabled)
    put("viewerVideo", buildJsonObject { put("enabled", room.videoEnabled); put("available", room.videoEnabled) })
}
