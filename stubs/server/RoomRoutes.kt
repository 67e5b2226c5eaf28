// Stand-in of the app's backend for this machine: the room list, the app version record,
// diagnostics, and room creation and management for organizers.
package stub.server

import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val ACCESS_MODES = setOf("public", "unlisted", "protected", "private")
private val DIAG_KINDS = setOf("crash", "native_crash", "anr", "effect_failure")
private const val DIAG_MAX_BYTES = 1 shl 20

fun roomRoutes(r: Router, s: State) {
    // Live and scheduled rooms that are listed (public and protected), live ones first.
    r.on("GET", "/api/mobile/rooms") { c ->
        s.caller(c)
        val listed = s.rooms.values.filter {
            (it.status == "live" || it.status == "scheduled") && (it.accessMode == "public" || it.accessMode == "protected")
        }.sortedBy { if (it.status == "live") 0 else 1 }
        json(buildJsonObject {
            put("rooms", buildJsonArray {
                for (room in listed) {
                    s.sweep(room)
                    add(buildJsonObject {
                        put("publicId", room.publicId); put("title", room.title); put("status", room.status)
                        room.startedAt?.let { put("startedAt", it.toString()) }
                        room.startsAt?.let { put("startsAt", it.toString()) }
                        s.users[room.ownerId]?.let { put("ownerName", it.displayName) }
                        if (room.status == "live") put("present", room.participants.size)
                    })
                }
            })
        })
    }

    // No bearer. The download URL is HTTPS on this host, as the client asks of it.
    r.on("GET", "/api/mobile/app-version") { c ->
        if (c.query["platform"] != "android") throw Fail(400, "unsupported_platform")
        val current = c.query["versionCode"]?.toIntOrNull() ?: throw Fail(400, "invalid_version_code")
        val v = s.appVersion
        val host = (c.header("Host") ?: "127.0.0.1").substringBefore(':')
        json(buildJsonObject {
            put("platform", "android"); put("latestVersionName", v.latestVersionName)
            put("latestVersionCode", v.latestVersionCode); put("minimumSupportedVersionCode", v.minimumSupportedVersionCode)
            put("downloadUrl", "https://$host/download/meet-${v.latestVersionName}.apk")
            put("releaseNotes", v.releaseNotes); put("message", v.message)
            put("updateAvailable", v.latestVersionCode > current)
            put("updateRequired", current < v.minimumSupportedVersionCode)
        })
    }

    // Stores a report. A body that is not a JSON object is 400, an oversized one 413, and one
    // whose fields are missing or malformed 422: the client drops the report on those three.
    r.on("POST", "/api/mobile/diagnostics") { c ->
        val caller = s.caller(c)
        if (c.bytes.size > DIAG_MAX_BYTES) throw Fail(413, "too_large")
        val b = c.body()
        val bad = when {
            b.str("kind") !in DIAG_KINDS -> "kind"
            listOf("appVersion", "manufacturer", "model", "trace").any { b.str(it) == null } -> "text"
            b.int("versionCode") == null -> "versionCode"
            b.int("sdkInt") == null -> "sdkInt"
            runCatching { Instant.parse(b.str("happenedAt")) }.isFailure -> "happenedAt"
            else -> null
        }
        if (bad != null) throw Fail(422, "invalid_report", buildJsonObject { put("field", bad) })
        s.diagnostics += Diagnostic(b.str("kind")!!, caller.key, b, s.now())
        json(buildJsonObject {
            put("stored", true); put("count", s.diagnostics.count { it.kind == b.str("kind") })
        }, 201)
    }

    r.on("GET", "/api/admin/rooms") { c ->
        val u = organizer(s, c)
        json(buildJsonObject {
            put("rooms", buildJsonArray {
                for (room in s.rooms.values.filter { s.manages(u, it) }) add(buildJsonObject {
                    put("id", room.id); put("publicId", room.publicId); put("title", room.title)
                    put("status", room.status); room.startsAt?.let { put("startsAt", it.toString()) }
                    put("accessMode", room.accessMode); put("videoEnabled", room.videoEnabled)
                    s.users[room.ownerId]?.let { put("ownerName", it.displayName) }
                })
            })
        })
    }

    // A member's grant caps the count of rooms not yet ended (409) and the interactive capacity.
    r.on("POST", "/api/admin/rooms") { c ->
        val u = organizer(s, c)
        val b = c.body()
        val title = b.str("title")?.trim().orEmpty()
        val mode = b.str("accessMode") ?: "public"
        if (title.isEmpty() || title.length > 120) invalid("title")
        if (mode !in ACCESS_MODES) invalid("accessMode")
        val code = b.str("accessCode")
        if (mode == "protected" && !validCode(code)) invalid("accessCode")
        val capacity = b.int("maxInteractiveParticipants")
        if (b["maxInteractiveParticipants"] != null && (capacity == null || capacity < 2)) invalid("maxInteractiveParticipants")
        val ceiling = u.grant?.maxRoomCapacity?.takeIf { u.role != "admin" } ?: s.seed.capacityCeiling
        if (capacity != null && capacity > ceiling) {
            throw Fail(422, "capacity_above_ceiling", buildJsonObject { put("ceiling", ceiling) })
        }
        if (u.role != "admin" && s.activeRooms(u.id) >= (u.grant?.maxActiveRooms ?: 0)) throw Fail(409, "quota_exceeded")
        val room = s.newRoom(u.id)
        room.title = title; room.accessMode = mode; room.accessCode = code.takeIf { mode == "protected" }
        room.videoEnabled = b.bool("videoEnabled") ?: false
        room.guestsAllowed = b.bool("guestsAllowed") ?: true
        room.questionsEnabled = b.bool("questionsEnabled") ?: true
        room.recordingEnabled = (b.bool("recordingEnabled") ?: false) && (u.role == "admin" || u.grant?.recordingAllowed == true)
        capacity?.let { room.maxInteractive = it }
        json(buildJsonObject {
            put("room", buildJsonObject { put("id", room.id); put("publicId", room.publicId); put("status", room.status) })
        }, 201)
    }

    r.on("GET", "/api/admin/rooms/{id}") { c -> json(adminView(managed(s, c))) }

    // Only the fields present change; an ended room can no longer be changed (409).
    r.on("PATCH", "/api/admin/rooms/{id}") { c ->
        val room = managed(s, c)
        val b = c.body()
        if (room.status == "ended") throw Fail(409, "room_ended")
        val title = b.str("title")?.trim()
        if (b.containsKey("title") && (title.isNullOrEmpty() || title.length > 120)) invalid("title")
        val mode = b.str("accessMode") ?: room.accessMode
        if (mode !in ACCESS_MODES) invalid("accessMode")
        val code = if (b.containsKey("accessCode")) b.str("accessCode") else room.accessCode
        if (mode == "protected" && !validCode(code)) invalid("accessCode")
        title?.let { room.title = it }
        b.str("description")?.let { room.description = it.take(2000) }
        room.accessMode = mode; room.accessCode = code.takeIf { mode == "protected" }
        b.bool("questionsEnabled")?.let { room.questionsEnabled = it }
        b.bool("guestsAllowed")?.let { room.guestsAllowed = it }
        b.bool("videoEnabled")?.let { room.videoEnabled = it }
        json(adminView(room))
    }

    r.on("POST", "/api/admin/rooms/{id}/start") { c ->
        val room = managed(s, c)
        if (room.status == "ended") throw Fail(409, "room_ended")
        if (room.status != "live") { room.status = "live"; room.startedAt = s.now() }
        json(adminView(room))
    }

    // Ending drops everyone; their next call answers room_ended.
    r.on("POST", "/api/admin/rooms/{id}/end") { c ->
        val room = managed(s, c)
        room.status = "ended"
        room.participants.clear(); room.waiting.clear()
        s.hlsPasses.values.removeIf { it.first == room.publicId }
        json(adminView(room))
    }
}

private fun invalid(field: String): Nothing =
    throw Fail(422, "validation_failed", buildJsonObject { put("field", field) })

private fun validCode(code: String?) = code != null && code.length in 4..8 && code.all { it in '0'..'9' }

private fun organizer(s: State, c: Call): User =
    s.account(c).takeIf { s.organizes(it) } ?: throw Fail(403, "forbidden")

private fun managed(s: State, c: Call): Room {
    val u = organizer(s, c)
    val room = s.roomById(c.param("id")) ?: throw Fail(404, "not_found")
    if (!s.manages(u, room)) throw Fail(403, "forbidden")
    return room
}

private fun adminView(room: Room): JsonObject = buildJsonObject {
    put("room", buildJsonObject {
        put("id", room.id); put("publicId", room.publicId); put("title", room.title)
        put("description", room.description); put("status", room.status); put("accessMode", room.accessMode)
        put("hasAccessCode", room.accessCode != null); put("questionsEnabled", room.questionsEnabled)
        put("guestsAllowed", room.guestsAllowed); put("videoEnabled", room.videoEnabled)
    })
}
