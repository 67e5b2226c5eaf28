// Stand-in of the app's backend for this machine: asking to speak, the stage preparation (a
// broadcast listener with a pending request holds a leased place and a LiveKit token, or waits in
// line), answers to a manager's unmute request, and the home-camera slots.
package stub.server

import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val PREPARE_MAX = 3
private const val PREPARE_LEASE_MS = 30_000L
private val MIC_ANSWERS = setOf("accepted", "declined", "failed")

/** One prepared place: granted under [epoch] to one attempt, alive while its lease runs. */
class Place(val epoch: Int, val attemptId: String?, var leaseUntil: Instant)

/** The room's prepared places (at most PREPARE_MAX) and the line for them, by caller key. */
class StagePlaces {
    var epoch = 0
    val held = LinkedHashMap<String, Place>()
    val line = LinkedHashMap<String, Instant>()

    /** Lets go of lapsed leases, and of places and line spots whose holder no longer waits. */
    fun sweep(room: Room, now: Instant) {
        fun waits(key: String) = room.participants[key]?.let { it.role == "listener" && it.request?.status == "pending" } == true
        held.entries.removeIf { it.value.leaseUntil.isBefore(now) || !waits(it.key) && room.participants[it.key]?.role != "speaker" }
        line.entries.removeIf { !waits(it.key) || it.value.plusSeconds(60).isBefore(now) }
    }
}

/** The caller's preparation as /me shows it, or null when it holds no place and is not in line. */
fun prepareState(s: State, room: Room, p: Participant): JsonObject? {
    room.prepare.sweep(room, s.now())
    room.prepare.held[p.key]?.let { return buildJsonObject { put("state", "granted"); put("epoch", it.epoch); put("position", 0) } }
    if (p.key !in room.prepare.line) return null
    return buildJsonObject {
        put("state", "waitlisted"); put("epoch", room.prepare.epoch)
        put("position", room.prepare.line.keys.indexOf(p.key) + 1)
    }
}

fun stageRoutes(r: Router, s: State, media: Media) {
    // A pending request is answered again as it is; restricted callers and closed requests are refused.
    r.on("POST", "/api/rooms/{publicId}/speaker-request") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        if (p.role != "listener") throw Fail(409, "already_on_stage")
        if (p.restrictRequests || p.restrictSpeaking) throw Fail(403, "requests_restricted")
        if (!room.speakerRequestsOpen) throw Fail(409, "requests_closed")
        val q = p.request?.takeIf { it.status == "pending" } ?: SpeakRequest(s.nextId("req"), s.now()).also {
            p.request = it
            s.push(room, "requests-changed") { put("participantId", p.id); put("name", p.displayName) }
        }
        json(buildJsonObject { put("request", buildJsonObject { put("id", q.id); put("status", q.status) }) }, 201)
    }

    // Withdrawing also gives up a prepared place or a spot in its line.
    r.on("DELETE", "/api/rooms/{publicId}/speaker-request") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        if (p.request?.status == "pending") {
            p.request = null
            room.prepare.held.remove(p.key); room.prepare.line.remove(p.key)
            s.push(room, "requests-changed") { put("participantId", p.id) }
        }
        ok()
    }

    // A place for a listener whose request is pending. The same attempt keeps its epoch; a new
    // attempt gets a new one (a beat under the old one is then stale). When PREPARE_MAX places are
    // held the caller waits in line and asks again.
    r.on("POST", "/api/rooms/{publicId}/stage-prepare") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        val attempt = c.body().str("attemptId")
        if (p.role != "listener" || p.request?.status != "pending") throw Fail(409, "not_waiting")
        val places = room.prepare
        val now = s.now()
        places.sweep(room, now)
        var place = places.held[p.key]
        if (place == null || place.attemptId != attempt) {
            val ahead = places.line.keys.takeWhile { it != p.key }.size
            if (place == null && places.held.size + ahead >= PREPARE_MAX) {
                places.line[p.key] = now
                return@on json(buildJsonObject {
                    put("state", "waitlisted"); put("epoch", places.epoch)
                    put("position", places.line.keys.indexOf(p.key) + 1); put("readyMax", PREPARE_MAX)
                })
            }
            place = Place(++places.epoch, attempt, now)
            places.held[p.key] = place
            places.line.remove(p.key)
        }
        place.leaseUntil = now.plusMillis(PREPARE_LEASE_MS)
        json(buildJsonObject {
            put("state", "granted"); put("epoch", place.epoch); put("leaseMs", PREPARE_LEASE_MS)
            // The prepared connection is the one that goes on stage, so it may publish.
            put("livekit", media.livekit(c, room, p, publish = true))
            put("position", 0); put("readyMax", PREPARE_MAX)
        })
    }

    // The heartbeat: renews the lease of the place held under this epoch.
    r.on("PATCH", "/api/rooms/{publicId}/stage-prepare") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        val epoch = c.body().int("epoch")
        room.prepare.sweep(room, s.now())
        val place = room.prepare.held[p.key]
        if (place == null || place.epoch != epoch) throw Fail(409, "stale_epoch")
        place.leaseUntil = s.now().plusMillis(PREPARE_LEASE_MS)
        json(buildJsonObject { put("state", "granted"); put("epoch", place.epoch); put("leaseMs", PREPARE_LEASE_MS) })
    }

    // Releases the place (only under its own epoch when one is given) and the spot in line.
    r.on("DELETE", "/api/rooms/{publicId}/stage-prepare") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        val epoch = c.body().int("epoch")
        val place = room.prepare.held[p.key]
        if (place != null && (epoch == null || place.epoch == epoch)) room.prepare.held.remove(p.key)
        room.prepare.line.remove(p.key)
        ok()
    }

    // The answer to a manager's unmute request; the managers hear it as unmute-answer.
    r.on("POST", "/api/rooms/{publicId}/mic-request") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        val b = c.body()
        val answer = b.str("answer")
        if (answer !in MIC_ANSWERS) throw Fail(422, "invalid_answer")
        if (p.unmuteAskedBy == null) throw Fail(409, "no_unmute_request")
        val reason = b.str("reason")
        if (reason != null && reason.length > 40) throw Fail(422, "invalid_reason")
        p.unmuteAskedBy = null
        if (answer == "accepted") p.micMuted = false
        s.push(room, "unmute-answer", s.managerIdentities(room)) {
            put("participantId", p.id); put("name", p.displayName); put("answer", answer!!)
        }
        ok()
    }

    // Speakers and moderators only; a held slot is granted again.
    r.on("POST", "/api/rooms/{publicId}/camera-slot") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        if (!room.videoEnabled) throw Fail(403, "camera_disabled")
        if (p.role == "listener") throw Fail(403, "forbidden")
        if (p.key !in room.cameraSlots) {
            if (room.cameraSlots.size >= room.cameraSlotsMax) throw Fail(409, "camera_slots_full")
            room.cameraSlots += p.key
            s.push(room, "stage-changed") { put("participantId", p.id) }
        }
        json(buildJsonObject { put("granted", true); put("slots", room.cameraSlotsMax); put("used", room.cameraSlots.size) })
    }

    r.on("DELETE", "/api/rooms/{publicId}/camera-slot") { c ->
        val room = s.room(c.param("publicId"))
        val p = s.participant(room, s.caller(c))
        if (room.cameraSlots.remove(p.key)) s.push(room, "stage-changed") { put("participantId", p.id) }
        ok()
    }
}
