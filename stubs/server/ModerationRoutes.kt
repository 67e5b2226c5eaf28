// Stand-in of the app's backend for this machine: the moderation routes, for the room's managers
// only (owner, admin, moderator role; 403 forbidden for anyone else): speaker requests, actions on
// participants, room controls, recording, ending, capacity, scene and overlay, and the broadcast
// destinations and external broadcast (whose providers send nothing from here).
package stub.server

import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val SCENE_MODES = setOf("auto", "room", "camera", "image", "presentation")
private val QUALITIES = setOf("auto", "economy", "standard", "high")
private const val AUDIO_CEILING = 5000
/** Destinations that may send at once (the relay's capacity). */
private const val LIVE_MAX = 2

/**
 * One broadcast destination of a room; [consented] once a manager agreed to send to it. A
 * [oneTimeKey] is used up by a broadcast: once stopped, the key is expired until a new one is saved.
 */
class Destination(val provider: String, val name: String, val oneTimeKey: Boolean = false) {
    val id = "rd-$provider"
    var state = "ready"
    var consented = false
    var liveAt: Instant? = null
    var keyExpired = false
}

/** The room's broadcast destinations and what they output. */
class Broadcast {
    val destinations = listOf(Destination("youtube", "YouTube"), Destination("telegram", "Telegram", oneTimeKey = true), Destination("custom", "RTMP"))
    var mode = "scene"
    var imageId: String? = null
    var quality = "auto"
    var version = 0L
}

fun moderationRoutes(r: Router, s: State) {
    r.on("GET", "/api/rooms/{publicId}/moderation") { c ->
        val (room, caller) = s.managed(c)
        val now = s.now()
        json(buildJsonObject {
            put("room", buildJsonObject {
                put("status", room.status); put("speakerRequestsOpen", room.speakerRequestsOpen)
                put("joinLocked", room.joinLocked); put("recordingPolicy", room.recordingEnabled)
                put("recording", if (room.recording) "active" else "idle")
            })
            put("requests", buildJsonArray {
                for (p in room.participants.values) {
                    val q = p.request?.takeIf { it.status == "pending" } ?: continue
                    add(buildJsonObject {
                        put("id", q.id); put("participantId", p.id); put("displayName", p.displayName); put("createdAt", q.at.toString())
                    })
                }
            })
            put("participants", buildJsonArray {
                for (p in room.participants.values) add(buildJsonObject {
                    put("id", p.id); put("identity", p.identity); put("displayName", p.displayName)
                    put("role", p.role); put("transport", p.transport)
                    put("media", buildJsonObject {
                        put("canPublish", p.role != "listener"); put("micPublished", p.micPublished)
                        put("micMuted", p.micMuted); put("cameraPublished", p.key in room.cameraSlots)
                    })
                    p.timer?.let { put("timer", timer(it)) }
                    put("acting", p.acting)
                    put("restrictions", buildJsonObject { put("requests", p.restrictRequests); put("speaking", p.restrictSpeaking) })
                    p.questionMutedUntil?.takeIf { it.isAfter(now) }?.let { put("questionMutedUntil", it.toString()) }
                })
            })
            put("viewer", buildJsonObject {
                put("record", room.recordingEnabled); put("manage", true)
                put("designateSuccessor", caller.user?.id == room.ownerId)
                put("acting", room.participants[caller.key]?.acting ?: false)
            })
            put("openQuestions", room.questions.count { it.status == "open" })
            put("banned", buildJsonArray {
                for (b in room.banned.values) add(buildJsonObject {
                    put("id", b.participantId); put("displayName", b.displayName); put("removedAt", b.at.toString())
                })
            })
        })
    }

    // Approval puts the listener on stage (over WebRTC) and keeps the role across a rejoin.
    r.on("POST", "/api/rooms/{publicId}/moderation/requests/{rid}/approve") { c ->
        val (room, _) = s.managed(c)
        val p = requester(room, c.param("rid"))
        p.request!!.status = "approved"
        onStage(s, room, p)
        ok()
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/requests/{rid}/reject") { c ->
        val (room, _) = s.managed(c)
        val p = requester(room, c.param("rid"))
        p.request!!.status = "rejected"
        room.prepare.held.remove(p.key); room.prepare.line.remove(p.key)
        s.push(room, "requests-changed") { put("participantId", p.id) }
        ok()
    }

    // Mutes the microphone of someone on stage; the media engine turns the track off.
    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/mute") { c ->
        val (room, _) = s.managed(c)
        val p = onStageTarget(room, c)
        p.micMuted = true
        s.push(room, "stage-changed") { put("participantId", p.id) }
        ok()
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/promote") { c ->
        val (room, _) = s.managed(c)
        val p = target(room, c)
        if (p.role != "listener") throw Fail(409, "already_on_stage")
        if (p.restrictSpeaking) throw Fail(409, "speaking_restricted")
        p.request?.takeIf { it.status == "pending" }?.status = "approved"
        onStage(s, room, p)
        ok()
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/demote") { c ->
        val (room, _) = s.managed(c)
        val p = target(room, c)
        if (p.role != "speaker") throw Fail(409, "not_on_stage")
        p.role = "listener"; p.timer = null; p.micMuted = true; p.unmuteAskedBy = null
        room.grantedRoles.remove(p.key); room.cameraSlots.remove(p.key)
        s.push(room, "role-changed") { put("participantId", p.id) }
        s.push(room, "stage-changed") { put("participantId", p.id) }
        ok()
    }

    // Only the participant asked hears it, as unmute-request with the manager's name.
    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/request-unmute") { c ->
        val (room, caller) = s.managed(c)
        val p = onStageTarget(room, c)
        p.unmuteAskedBy = caller.displayName
        s.push(room, "unmute-request", setOf(p.identity)) { put("by", caller.displayName); put("participantId", p.id) }
        ok()
    }

    // The removed one is sent away from the media room and its /me answers state "removed"; its other
    // calls answer participant_removed until it joins again; with ban it cannot join again.
    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/remove") { c ->
        val (room, caller) = s.managed(c)
        val p = target(room, c)
        if (p.key == caller.key || p.key == "u:${room.ownerId}") throw Fail(409, "cannot_remove")
        val ban = c.body().bool("ban") == true
        room.participants.remove(p.key); room.waiting.remove(p.key); room.removed += p.key
        room.grantedRoles.remove(p.key); room.cameraSlots.remove(p.key)
        room.prepare.held.remove(p.key); room.prepare.line.remove(p.key)
        room.watches.values.removeIf { it.key == p.key }
        s.hlsPasses.values.removeIf { it == room.publicId to p.key }
        if (ban) room.banned[p.key] = Banned(p.id, p.displayName, s.now())
        s.push(room, "roster-changed") { put("participantId", p.id) }
        s.onRemove?.invoke(room.publicId, p.identity)
        ok()
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/unban") { c ->
        val (room, _) = s.managed(c)
        val key = room.banned.entries.firstOrNull { it.value.participantId == c.param("pid") }?.key
            ?: throw Fail(404, "not_banned")
        room.banned.remove(key)
        ok()
    }

    // Restricted requests withdraw a pending one; restricted speaking also closes the microphone.
    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/restrict") { c ->
        val (room, _) = s.managed(c)
        val p = target(room, c)
        val b = c.body()
        b.bool("requests")?.let { p.restrictRequests = it }
        b.bool("speaking")?.let { p.restrictSpeaking = it; if (it) p.micMuted = true }
        if ((p.restrictRequests || p.restrictSpeaking) && p.request?.status == "pending") {
            p.request = null
            s.push(room, "requests-changed") { put("participantId", p.id) }
        }
        s.push(room, "role-changed") { put("participantId", p.id) }
        ok()
    }

    r.on("PUT", "/api/rooms/{publicId}/moderation/participants/{pid}/timer") { c ->
        val (room, _) = s.managed(c)
        val p = onStageTarget(room, c)
        val seconds = c.body().int("seconds")
        if (seconds == null || seconds !in 10..4 * 3600) throw Fail(422, "invalid_seconds")
        p.timer = Timer(s.now().plusSeconds(seconds.toLong()))
        s.push(room, "timer-changed") { put("participantId", p.id) }
        json(buildJsonObject { put("timer", timer(p.timer!!)) })
    }

    r.on("DELETE", "/api/rooms/{publicId}/moderation/participants/{pid}/timer") { c ->
        val (room, _) = s.managed(c)
        val p = target(room, c)
        p.timer = null
        s.push(room, "timer-changed") { put("participantId", p.id) }
        ok()
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/participants/{pid}/question-mute") { c ->
        val (room, _) = s.managed(c)
        val p = target(room, c)
        val minutes = c.body().int("minutes")
        if (minutes == null || minutes !in 1..24 * 60) throw Fail(422, "invalid_minutes")
        p.questionMutedUntil = s.now().plusSeconds(minutes * 60L)
        s.push(room, "questions-changed") { put("participantId", p.id) }
        json(buildJsonObject { put("until", p.questionMutedUntil.toString()) })
    }

    r.on("DELETE", "/api/rooms/{publicId}/moderation/participants/{pid}/question-mute") { c ->
        val (room, _) = s.managed(c)
        val p = target(room, c)
        p.questionMutedUntil = null
        s.push(room, "questions-changed") { put("participantId", p.id) }
        ok()
    }

    // Only the fields present change.
    r.on("PATCH", "/api/rooms/{publicId}/moderation/controls") { c ->
        val (room, _) = s.managed(c)
        val b = c.body()
        val visibility = b.str("questionVisibility")
        if (visibility != null && visibility !in setOf("managers", "room")) throw Fail(422, "invalid_visibility")
        b.bool("speakerRequestsOpen")?.let { room.speakerRequestsOpen = it }
        b.bool("joinLocked")?.let { room.joinLocked = it }
        b.bool("questionsEnabled")?.let { room.questionsEnabled = it }
        b.bool("reactionsEnabled")?.let { room.reactionsEnabled = it }
        b.bool("cameraEnabled")?.let { room.videoEnabled = it }
        visibility?.let { room.questionVisibility = it }
        s.push(room, "room-settings-changed")
        json(buildJsonObject { put("room", roomView(room)) })
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/recording") { c ->
        val (room, _) = s.managed(c)
        when (c.body().str("action")) {
            "start" -> if (!room.recordingEnabled) throw Fail(403, "recording_not_allowed") else room.recording = true
            "stop" -> room.recording = false
            else -> throw Fail(422, "invalid_action")
        }
        s.push(room, "recording-changed")
        json(buildJsonObject { put("recording", if (room.recording) "active" else "idle") })
    }

    // Everyone hears room-ended; their next call answers room_ended.
    r.on("POST", "/api/rooms/{publicId}/moderation/end") { c ->
        val (room, _) = s.managed(c)
        s.push(room, "room-ended")
        room.status = "ended"; room.recording = false
        room.participants.clear(); room.waiting.clear(); room.watches.clear()
        s.hlsPasses.values.removeIf { it.first == room.publicId }
        ok()
    }

    r.on("GET", "/api/rooms/{publicId}/moderation/capacity") { c -> json(capacity(s, s.managed(c).first)) }

    // {interactive: n} or {audio: n}: not below 2, not above the ceiling.
    r.on("PATCH", "/api/rooms/{publicId}/moderation/capacity") { c ->
        val (room, _) = s.managed(c)
        val b = c.body()
        val key = listOf("interactive", "audio").firstOrNull { b.containsKey(it) } ?: throw Fail(422, "invalid_capacity")
        val n = b.int(key)
        if (n == null || n < 2) throw Fail(422, "invalid_capacity")
        val ceiling = if (key == "audio") AUDIO_CEILING else interactiveCeiling(s, room)
        if (n > ceiling) throw Fail(422, "capacity_above_ceiling", buildJsonObject { put("ceiling", ceiling) })
        if (key == "audio") room.audioCapacity = n else room.maxInteractive = n
        s.push(room, "room-settings-changed")
        json(capacity(s, room))
    }

    r.on("PUT", "/api/rooms/{publicId}/moderation/scene") { c ->
        val (room, _) = s.managed(c)
        val b = c.body()
        val mode = b.str("mode") ?: throw Fail(422, "invalid_scene")
        val image = b["image"] as? JsonObject
        if (mode !in SCENE_MODES || mode == "image" && image?.str("kind") == null) throw Fail(422, "invalid_scene")
        room.sceneMode = mode
        room.scenePinned = b.str("pinnedIdentity")
        room.sceneImage = image.takeIf { mode == "image" }
        room.sceneVersion++
        s.push(room, "scene-changed")
        json(sceneView(room))
    }

    r.on("POST", "/api/rooms/{publicId}/moderation/scene/overlay") { c ->
        val (room, _) = s.managed(c)
        val id = c.body().str("questionId")
        val q = room.questions.firstOrNull { it.id == id } ?: throw Fail(404, "question_not_found")
        room.overlay = buildJsonObject { put("questionId", q.id); put("label", q.authorName); put("text", q.body) }
        s.push(room, "scene-changed")
        json(sceneView(room))
    }

    r.on("DELETE", "/api/rooms/{publicId}/moderation/scene/overlay") { c ->
        val (room, _) = s.managed(c)
        room.overlay = null
        s.push(room, "scene-changed")
        ok()
    }

    r.on("GET", "/api/rooms/{publicId}/moderation/broadcast-destinations") { c ->
        json(buildJsonObject { put("control", control(s, s.managed(c).first)) })
    }

    // start (consent needed the first time), stop, or set_output under the version it was planned from.
    r.on("POST", "/api/rooms/{publicId}/moderation/broadcast-destinations") { c ->
        val (room, _) = s.managed(c)
        val b = c.body()
        val bc = room.broadcast
        when (val action = b.str("action")) {
            "start", "stop" -> {
                val id = b.str("roomDestinationId")
                val d = bc.destinations.firstOrNull { if (id != null) it.id == id else it.provider == b.str("provider") }
                    ?: throw Fail(404, "destination_not_found")
                if (action == "start") {
                    if (d.keyExpired) throw Fail(409, "key_expired")
                    if (d.state != "live" && bc.destinations.count { it.state == "live" } >= LIVE_MAX) throw Fail(409, "relay_full")
                    if (!d.consented && b.bool("consent") != true) throw Fail(409, "consent_required")
                    d.consented = true; d.state = "live"; d.liveAt = s.now()
                } else {
                    d.state = "stopped"; d.liveAt = null; d.keyExpired = d.oneTimeKey
                }
            }
            "set_output" -> {
                val mode = b.str("mode")
                val quality = b.str("quality")
                if (mode != "scene" && mode != "image") throw Fail(422, "invalid_mode")
                if (quality != null && quality !in QUALITIES) throw Fail(422, "invalid_quality")
                val expected = b.int("expectedVersion")
                if (expected?.toLong() != bc.version) {
                    throw Fail(409, "version_conflict", buildJsonObject { put("version", bc.version) })
                }
                val imageId = b.str("imageId")
                if (mode == "image" && broadcastImages(s, room).none { it.id == imageId }) throw Fail(422, "invalid_image")
                bc.mode = mode; bc.imageId = imageId.takeIf { mode == "image" }
                quality?.let { bc.quality = it }
                bc.version++
            }
            else -> throw Fail(422, "invalid_action")
        }
        s.push(room, "external-broadcast-changed")
        json(buildJsonObject { put("control", control(s, room)) })
    }

    r.on("GET", "/api/rooms/{publicId}/moderation/external-broadcast") { c ->
        json(buildJsonObject { put("broadcast", external(s.managed(c).first)) })
    }

    // The room's own broadcast: while it is live, listeners are sent to HLS (broadcast mode).
    r.on("POST", "/api/rooms/{publicId}/moderation/external-broadcast") { c ->
        val (room, _) = s.managed(c)
        when (c.body().str("action")) {
            "start" -> room.broadcastMode = true
            "stop" -> room.broadcastMode = false
            else -> throw Fail(422, "invalid_action")
        }
        s.push(room, "external-broadcast-changed")
        json(buildJsonObject { put("broadcast", external(room)) })
    }
}

/** Puts [p] on stage: speaker over WebRTC, the role kept across a rejoin. */
private fun onStage(s: State, room: Room, p: Participant) {
    p.role = "speaker"; p.transport = "webrtc"; p.micMuted = true
    room.grantedRoles[p.key] = "speaker"
    s.push(room, "requests-changed") { put("participantId", p.id) }
    s.push(room, "role-changed") { put("participantId", p.id); put("name", p.displayName) }
    s.push(room, "stage-changed") { put("participantId", p.id) }
}

private fun target(room: Room, c: Call): Participant =
    room.byParticipantId(c.param("pid")) ?: throw Fail(404, "participant_not_found")

private fun onStageTarget(room: Room, c: Call): Participant =
    target(room, c).also { if (it.role == "listener") throw Fail(409, "not_on_stage") }

private fun requester(room: Room, rid: String): Participant {
    val p = room.participants.values.firstOrNull { it.request?.id == rid } ?: throw Fail(404, "request_not_found")
    if (p.request?.status != "pending") throw Fail(409, "request_closed")
    return p
}

/** The owner's grant caps the interactive capacity; an admin's rooms go up to the seed's ceiling. */
private fun interactiveCeiling(s: State, room: Room): Int {
    val owner = s.users[room.ownerId]
    return owner?.grant?.maxRoomCapacity?.takeIf { owner.role != "admin" } ?: s.seed.capacityCeiling
}

private fun capacity(s: State, room: Room): JsonObject {
    val all = room.participants.values
    val interactive = all.count { it.transport == "webrtc" }
    val audio = all.count { it.transport == "hls" }
    val ceiling = interactiveCeiling(s, room)
    fun line(count: Int, max: Int, ceil: Int) = buildJsonObject {
        put("count", count); put("max", max); put("ceiling", ceil); put("unlimited", false)
        put("near", count * 10 >= max * 8); put("full", count >= max)
    }
    return buildJsonObject {
        put("interactive", interactive); put("max", room.maxInteractive)
        put("waiting", room.waiting.values.count { it.kind == "interactive" }); put("ceiling", ceiling)
        put("full", interactive >= room.maxInteractive)
        put("broadcastMode", if (room.broadcastMode) "on" else "off"); put("broadcastActive", room.broadcastMode)
        put("raiseAllowed", true); put("queueEnabled", true); put("warningPercent", 80)
        put("lines", buildJsonObject {
            put("audio", line(audio, room.audioCapacity, AUDIO_CEILING))
            put("interactive", line(interactive, room.maxInteractive, ceiling))
        })
    }
}

fun sceneView(room: Room): JsonObject = buildJsonObject {
    put("scene", buildJsonObject {
        put("mode", room.sceneMode); room.scenePinned?.let { put("pinnedIdentity", it) }
        room.sceneImage?.let { put("image", it) }; put("version", room.sceneVersion)
    })
    put("cameraEnabled", room.videoEnabled)
    room.overlay?.let { put("overlay", it) }
    put("liveScreens", 0)
}

private class Image(val id: String, val title: String, val thumbUrl: String)

/** The pictures a broadcast may output instead of the scene: the room's ready image assets. */
private fun broadcastImages(s: State, room: Room): List<Image> = room.presentation.apply { settle(s.now()) }.assets.values
    .filter { it.kind == "image" && it.processing == "ready" }
    .map { Image(it.id, it.title, pageUrl(room, it, 0)) }

private fun control(s: State, room: Room): JsonObject {
    val bc = room.broadcast
    val images = broadcastImages(s, room)
    fun image(i: Image) = buildJsonObject { put("id", i.id); put("title", i.title); put("thumbUrl", i.thumbUrl) }
    return buildJsonObject {
        put("enabled", true)
        put("cards", buildJsonArray {
            for (d in bc.destinations) add(buildJsonObject {
                put("provider", d.provider); put("name", d.name); put("availability", "available")
                put("state", d.state); put("needsConsent", !d.consented)
                put("canStart", d.state != "live" && !d.keyExpired); put("canStop", d.state == "live")
                put("roomDestinationId", d.id); d.liveAt?.let { put("liveAt", it.toString()) }
                put("keyExpired", d.keyExpired); put("keyEditable", d.oneTimeKey)
            })
        })
        put("canControl", true)
        put("sending", bc.destinations.count { it.state == "live" }); put("failed", 0)
        put("capacity", buildJsonObject { put("active", bc.destinations.count { it.state == "live" }); put("max", LIVE_MAX) })
        put("output", buildJsonObject {
            put("mode", bc.mode)
            images.firstOrNull { it.id == bc.imageId }?.let { put("image", image(it)) }
            put("images", buildJsonArray { images.forEach { add(image(it)) } })
            put("quality", bc.quality); put("canChange", true); put("version", bc.version)
        })
    }
}

private fun external(room: Room): JsonObject = buildJsonObject {
    put("state", if (room.broadcastMode) "active" else "idle"); put("permitted", true); put("canControl", true)
    put("connected", room.participants.values.count { it.transport == "hls" })
    put("selected", room.broadcast.destinations.count { it.state == "live" })
}
