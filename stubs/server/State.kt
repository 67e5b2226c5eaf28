// Stand-in of the app's backend for this machine: the shared in-memory state (accounts, sessions,
// guests, rooms, participants) loaded from the seed file, and the lookups every route file uses.
// Route handlers run one at a time under the state's lock (see StubServer), so nothing here locks.
// The real server pushes control messages over LiveKit data; no LiveKit runs here, so each room
// keeps them in its outbox and [State.onControl] hears each one as it is pushed.
package stub.server

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Serializable
data class Seed(
    val accessTtlSeconds: Long = 90,
    val refreshTtlSeconds: Long = 30L * 24 * 3600,
    val guestTtlSeconds: Long = 12L * 3600,
    /** The highest interactive capacity a room may have when the grant names none. */
    val capacityCeiling: Int = 200,
    val livekit: SeedLiveKit = SeedLiveKit(),
    val appVersion: SeedVersion = SeedVersion(),
    val users: List<SeedUser> = emptyList(),
    val rooms: List<SeedRoom> = emptyList(),
)

@Serializable
data class SeedLiveKit(val apiKey: String = "stub", val apiSecret: String = "stub-secret", val ttlSeconds: Long = 6 * 3600)

@Serializable
data class SeedVersion(
    val latestVersionCode: Int = 22,
    val latestVersionName: String = "0.9.11-staging",
    val minimumSupportedVersionCode: Int = 1,
    val releaseNotes: String = "",
    val message: String = "",
)

@Serializable
data class SeedGrant(
    val status: String = "approved",
    val maxActiveRooms: Int = 3,
    val recordingAllowed: Boolean = false,
    val maxRoomCapacity: Int? = null,
)

@Serializable
data class SeedUser(
    val id: String,
    val identifier: String,
    val password: String,
    val displayName: String,
    val role: String = "member",
    val organizer: SeedGrant? = null,
)

@Serializable
data class SeedRoom(
    val publicId: String,
    val title: String,
    val owner: String,
    val description: String = "",
    val status: String = "live",
    val startsInMinutes: Long? = null,
    val accessMode: String = "public",
    val accessCode: String? = null,
    val videoEnabled: Boolean = false,
    val guestsAllowed: Boolean = true,
    val questionsEnabled: Boolean = true,
    val recordingEnabled: Boolean = false,
    val maxInteractiveParticipants: Int = 50,
    val audioCapacity: Int = 500,
    val broadcastMode: Boolean = false,
)

class User(val id: String, val identifier: String, val passwordHash: String, val salt: String,
           val displayName: String, val role: String, val grant: SeedGrant?)

/** One signed-in device: its current tokens and the last refresh, kept to answer a retried refresh alike. */
class DeviceSession(val id: String, val userId: String, val deviceName: String) {
    var refreshToken = ""
    var refreshExpires: Instant = Instant.EPOCH
    var previousRefresh: String? = null
    var lastRetryKey: String? = null
    var lastReply: JsonObject? = null
}

class AccessToken(val token: String, val sessionId: String, val userId: String, val expires: Instant)

class Guest(val id: String, val token: String, val displayName: String, val expires: Instant)

/** Who made a call: an account or a guest. [key] names the caller in room state. */
class Caller(val user: User?, val guest: Guest?) {
    val key: String get() = user?.let { "u:${it.id}" } ?: "g:${guest!!.id}"
    val identity: String get() = user?.let { "u_${it.id}" } ?: "g_${guest!!.id}"
    val displayName: String get() = user?.displayName ?: guest!!.displayName
    val isGuest: Boolean get() = user == null
}

class SpeakRequest(val id: String, val at: Instant, var status: String = "pending")

class Timer(val until: Instant, val warnSeconds: Int = 30, val endAction: String = "alert")

/** A person in a room. The stage and moderation routes change role, request, timer and restrictions. */
class Participant(val id: String, val key: String, val identity: String, var displayName: String) {
    var role = "listener"
    var transport = "webrtc"
    var device: String? = null
    var client: String = "android"
    var lastSeen: Instant = Instant.EPOCH
    var request: SpeakRequest? = null
    var timer: Timer? = null
    var acting = false
    var restrictRequests = false
    var restrictSpeaking = false
    var questionMutedUntil: Instant? = null
    /** Media as the media engine would report it; a manager's mute sets [micMuted]. */
    var micPublished = false
    var micMuted = true
    /** Name of the manager whose unmute request waits for an answer. */
    var unmuteAskedBy: String? = null
    val events = HashMap<String, Int>()
}

/** Someone barred from a room: their participant id then, for the moderation list and unban. */
class Banned(val participantId: String, val displayName: String, val at: Instant)

/** A message the real server pushes over LiveKit data: to the identities in [to], or to everyone when null. */
class Control(val room: String, val json: JsonObject, val to: Set<String>? = null)

/** One place in a room's entry queue. */
class Waiter(val kind: String, var lastSeen: Instant)

class Room(val id: String, val publicId: String, val ownerId: String) {
    var title = ""
    var description = ""
    var status = "draft"
    var startsAt: Instant? = null
    var startedAt: Instant? = null
    var accessMode = "public"
    var accessCode: String? = null
    var videoEnabled = false
    var guestsAllowed = true
    var questionsEnabled = true
    var recordingEnabled = false
    var recording = false
    var speakerRequestsOpen = true
    var joinLocked = false
    var reactionsEnabled = true
    var maxInteractive = 50
    var audioCapacity = 500
    var broadcastMode = false
    /** When a test sets it, the next join is refused with 429 and this Retry-After (seconds). */
    var joinRetryAfter: Int? = null
    /** When a test sets it, the next join waits at the backend until it opens (a slow answer). */
    @Volatile var joinHeld: java.util.concurrent.CountDownLatch? = null
    var audioStage = "standard"
    var audioNoise = "standard"
    var sceneMode = "auto"
    var scenePinned: String? = null
    var sceneImage: JsonObject? = null
    var sceneVersion = 0
    var overlay: JsonObject? = null
    /** By caller key. */
    val participants = LinkedHashMap<String, Participant>()
    /** Caller keys and their place in the entry queue, oldest first. */
    val waiting = LinkedHashMap<String, Waiter>()
    /** Roles given in this room (speaker after an approval), kept across leave and rejoin; by caller key. */
    val grantedRoles = HashMap<String, String>()
    /** Caller keys removed from the room: /me answers state "removed", other calls participant_removed, until they join again. */
    val removed = HashSet<String>()
    /** Callers barred from joining again, by caller key. */
    val banned = LinkedHashMap<String, Banned>()
    var questionVisibility = "managers"
    var cameraSlotsMax = 4
    var videoViewersMax = 20
    /** Caller keys holding a home-camera slot. */
    val cameraSlots = LinkedHashSet<String>()
    val prepare = StagePlaces()
    val questions = ArrayList<Question>()
    val notes = ArrayList<Note>()
    val reactions = Reactions()
    val voice = VoiceQueue()
    val presentation = Presentation()
    val broadcast = Broadcast()
    /** Video-watch seats by session id. */
    val watches = LinkedHashMap<String, Watch>()
    /** What the real server would have pushed to this room, oldest first (the last OUTBOX_MAX). */
    val outbox = ArrayDeque<Control>()

    fun byParticipantId(id: String): Participant? = participants.values.firstOrNull { it.id == id }
}

class Diagnostic(val kind: String, val callerKey: String, val report: JsonObject, val at: Instant)

class State(val seed: Seed, val clock: Clock, accessTtlOverride: Long? = null) {
    val accessTtlSeconds = accessTtlOverride ?: seed.accessTtlSeconds
    val users = LinkedHashMap<String, User>()
    val sessions = HashMap<String, DeviceSession>()
    val accessTokens = HashMap<String, AccessToken>()
    val guests = HashMap<String, Guest>()
    val rooms = LinkedHashMap<String, Room>()
    val diagnostics = ArrayList<Diagnostic>()
    /** cos_hls cookie value to the room public id and caller key it lets listen. */
    val hlsPasses = HashMap<String, Pair<String, String>>()
    var appVersion = seed.appVersion
    /** The media host's signalling URL, which join hands out when a media host stand-in runs (stubs/host). */
    var livekitUrl: String? = null
    /** Hears every control message as it is pushed (the media engine's stand-in hooks in here). */
    var onControl: ((Control) -> Unit)? = null
    /** Hears each removal from a room, (room public id, identity): the media engine's stand-in sends that person away. */
    var onRemove: ((String, String) -> Unit)? = null
    private val random = SecureRandom()
    private var counter = 0

    init {
        for (u in seed.users) {
            val salt = token(8)
            users[u.id] = User(u.id, u.identifier, hash(salt, u.password), salt, u.displayName, u.role, u.organizer)
        }
        for (r in seed.rooms) {
            val room = newRoom(r.owner, r.publicId)
            room.title = r.title; room.description = r.description; room.status = r.status
            room.startsAt = r.startsInMinutes?.let { now().plusSeconds(it * 60) }
            if (r.status == "live") room.startedAt = now()
            room.accessMode = r.accessMode; room.accessCode = r.accessCode
            room.videoEnabled = r.videoEnabled; room.guestsAllowed = r.guestsAllowed
            room.questionsEnabled = r.questionsEnabled; room.recordingEnabled = r.recordingEnabled
            room.maxInteractive = r.maxInteractiveParticipants; room.audioCapacity = r.audioCapacity
            room.broadcastMode = r.broadcastMode
        }
    }

    fun now(): Instant = clock.instant().truncatedTo(ChronoUnit.MILLIS)

    fun nextId(prefix: String): String = prefix + (++counter)

    fun token(bytes: Int = 24): String =
        ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun hash(salt: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray()).joinToString("") { "%02x".format(it) }

    fun newRoom(ownerId: String, publicId: String = token(5)): Room =
        Room(nextId(""), publicId, ownerId).also { rooms[it.publicId] = it }

    fun roomById(id: String): Room? = rooms.values.firstOrNull { it.id == id }

    /** The caller behind the bearer; `401 unauthenticated` when it is missing, unknown or expired. */
    fun caller(call: Call): Caller {
        val bearer = call.bearer ?: throw Fail(401, "unauthenticated")
        accessTokens[bearer]?.let { t ->
            if (t.expires.isAfter(now()) && sessions.containsKey(t.sessionId)) {
                users[t.userId]?.let { return Caller(it, null) }
            }
        }
        guests[bearer]?.let { g -> if (g.expires.isAfter(now())) return Caller(null, g) }
        throw Fail(401, "unauthenticated")
    }

    /** The signed-in account behind the bearer; guests get `403 forbidden`. */
    fun account(call: Call): User = caller(call).user ?: throw Fail(403, "forbidden")

    fun room(publicId: String): Room = rooms[publicId] ?: throw Fail(404, "not_found")

    /** Whether [user] may create and manage rooms: an admin, or a member with an approved grant. */
    fun organizes(user: User): Boolean = user.role == "admin" || user.grant?.status == "approved"

    fun manages(user: User?, room: Room): Boolean = user != null && (user.role == "admin" || user.id == room.ownerId)

    /** Rooms of [userId] that are not ended. */
    fun activeRooms(userId: String): Int = rooms.values.count { it.ownerId == userId && it.status != "ended" }

    /** The caller's place in the room; participant_removed after a removal, not_joined when absent. */
    fun participant(room: Room, caller: Caller): Participant {
        if (caller.key in room.removed) throw Fail(403, "participant_removed")
        if (room.status == "ended") throw Fail(410, "room_ended")
        val p = room.participants[caller.key] ?: throw Fail(404, "not_joined")
        p.lastSeen = now()
        return p
    }

    /** Whether [caller] may moderate [room]: its owner, an admin, or one with the moderator role there. */
    fun isManager(room: Room, caller: Caller): Boolean =
        manages(caller.user, room) || room.participants[caller.key]?.role == "moderator"

    /** Identities of the room's managers who are in it. */
    fun managerIdentities(room: Room): Set<String> = room.participants.values
        .filter { it.role == "moderator" || it.key.startsWith("u:") && manages(users[it.key.substring(2)], room) }
        .map { it.identity }.toSet()

    /** The room of the path for a caller who manages it: `403 forbidden` for anyone else. */
    fun managed(c: Call): Pair<Room, Caller> {
        val caller = caller(c)
        val room = room(c.param("publicId"))
        if (caller.key in room.removed) throw Fail(403, "participant_removed")
        if (!isManager(room, caller)) throw Fail(403, "forbidden")
        if (room.status == "ended") throw Fail(410, "room_ended")
        return room to caller
    }

    /**
     * Pushes a control message `{type,by?,participantId?,name?,answer?}` (and any [more] fields)
     * to [room]: to the identities in [to], or to everyone.
     */
    fun push(room: Room, type: String, to: Set<String>? = null, more: JsonObjectBuilder.() -> Unit = {}) =
        push(room, buildJsonObject { put("type", type); more() }, to)

    fun push(room: Room, json: JsonObject, to: Set<String>? = null) {
        val control = Control(room.publicId, json, to)
        room.outbox.addLast(control)
        while (room.outbox.size > OUTBOX_MAX) room.outbox.removeFirst()
        onControl?.invoke(control)
    }

    /** Drops participants and queue places idle for too long, so their seats come free. */
    fun sweep(room: Room) {
        val now = now()
        room.participants.values.removeIf { it.lastSeen.plusSeconds(PARTICIPANT_IDLE_S).isBefore(now) }
        room.waiting.values.removeIf { it.lastSeen.plusSeconds(WAITER_IDLE_S).isBefore(now) }
    }

    companion object {
        const val PARTICIPANT_IDLE_S = 600L
        const val WAITER_IDLE_S = 60L
        const val OUTBOX_MAX = 200

        fun load(file: File): Seed = stubJson.decodeFromString(Seed.serializer(), file.readText())
    }
}
