// Stand-in of the app's backend for this machine: video-watch seats. A seat (at most the room's
// videoViewersMax) is leased for WATCH_LEASE_S and renewed by the heartbeat; a lapsed or released
// seat answers 410. Its playlist is served by Media beside the audio one.
package stub.server

import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val WATCH_LEASE_S = 60L
private const val WATCH_BEAT_S = 20
private const val WATCH_RETRY_S = 10

class Watch(val key: String, val sessionId: String, var expires: Instant)

fun videoRoutes(r: Router, s: State) {
    // The caller's seat is renewed when it holds one.
    r.on("POST", "/api/rooms/{publicId}/video-watch") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        if (!room.videoEnabled) throw Fail(409, "viewer_video_disabled")
        val now = s.now()
        room.watches.values.removeIf { it.expires.isBefore(now) }
        val w = room.watches.values.firstOrNull { it.key == caller.key } ?: run {
            if (room.watches.size >= room.videoViewersMax) {
                throw Fail(409, "video_viewers_full", buildJsonObject { put("retryAfterSeconds", WATCH_RETRY_S) }, WATCH_RETRY_S)
            }
            Watch(caller.key, s.token(12), now).also { room.watches[it.sessionId] = it }
        }
        w.expires = now.plusSeconds(WATCH_LEASE_S)
        json(buildJsonObject { put("watch", watch(room, w)) })
    }

    // The heartbeat; 410 once the seat is gone.
    r.on("PUT", "/api/rooms/{publicId}/video-watch") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        val w = room.watches[c.body().str("sessionId")]
        if (w == null || w.key != caller.key || w.expires.isBefore(s.now())) {
            w?.let { room.watches.remove(it.sessionId) }
            throw Fail(410, "watch_lost")
        }
        w.expires = s.now().plusSeconds(WATCH_LEASE_S)
        json(buildJsonObject { put("watch", watch(room, w)) })
    }

    r.on("DELETE", "/api/rooms/{publicId}/video-watch") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        room.watches[c.body().str("sessionId")]?.takeIf { it.key == caller.key }?.let { room.watches.remove(it.sessionId) }
        ok()
    }
}

private fun watch(room: Room, w: Watch): JsonObject = buildJsonObject {
    put("state", "granted"); put("sessionId", w.sessionId)
    put("playlistUrl", "/hls/${room.publicId}/video.m3u8?watch=${w.sessionId}")
    put("heartbeatSeconds", WATCH_BEAT_S); put("expiresInSeconds", WATCH_LEASE_S); put("retryAfterSeconds", WATCH_RETRY_S)
}
