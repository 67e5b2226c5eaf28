// Stand-in of the app's backend for this machine: the media side of a join. LiveKit access tokens
// signed as a LiveKit server expects them (HS256 JWT with the video grant), and the listeners' live
// HLS audio, served behind the cos_hls cookie from the short MPEG-TS clip in hls/ (made once with
// ffmpeg from a generated tone; clip.m3u8 holds its segment lengths), looped as a live window.
package stub.server

import java.io.File
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class Media(private val s: State, hlsDir: File) {
    private val segments: List<ByteArray>
    private val lengths: List<Double>
    private val startedMs = s.now().toEpochMilli()

    init {
        val listed = File(hlsDir, "clip.m3u8").readLines()
        val pairs = listed.indices.filter { listed[it].startsWith("#EXTINF:") }
            .map { listed[it].substringAfter(':').substringBefore(',').toDouble() to listed[it + 1].trim() }
        lengths = pairs.map { it.first }
        segments = pairs.map { File(hlsDir, it.second).readBytes() }
    }

    /** The LiveKit URL on this origin and a token for [p] in [room]; speakers and moderators may publish. */
    fun livekit(c: Call, room: Room, p: Participant): JsonObject {
        val lk = s.seed.livekit
        val now = s.now().epochSecond
        val exp = now + lk.ttlSeconds
        val claims = buildJsonObject {
            put("iss", lk.apiKey); put("sub", p.identity); put("name", p.displayName)
            put("nbf", now); put("exp", exp); put("jti", s.token(8))
            put("video", buildJsonObject {
                put("room", room.publicId); put("roomJoin", true)
                put("canPublish", p.role != "listener"); put("canSubscribe", true); put("canPublishData", true)
            })
        }
        return buildJsonObject {
            put("url", c.origin.replaceFirst("http", "ws") + "/livekit")
            put("token", jwt(claims, lk.apiSecret))
            put("expiresAt", java.time.Instant.ofEpochSecond(exp).toString())
        }
    }

    /** Base-relative, so it stays on the client's base origin. */
    fun hlsInfo(room: Room): JsonObject = buildJsonObject { put("playlistUrl", "/hls/${room.publicId}/live.m3u8") }

    /** The cos_hls cookie letting [p] fetch [room]'s HLS while it stays in the room (one per participant). */
    fun pass(room: Room, p: Participant): String {
        val value = s.hlsPasses.entries.firstOrNull { it.value == room.publicId to p.key }?.key
            ?: s.token().also { s.hlsPasses[it] = room.publicId to p.key }
        return "cos_hls=$value; Path=/hls; Max-Age=3600; HttpOnly; SameSite=Lax"
    }

    fun routes(r: Router) {
        // A sliding window of three segments over the looped clip. Segment n plays clip part
        // n % size; each loop starts after a discontinuity, counted by EXT-X-DISCONTINUITY-SEQUENCE.
        r.on("GET", "/hls/{publicId}/live.m3u8") { c ->
            checkPass(c)
            val cycle = lengths.sum()
            val elapsed = (s.now().toEpochMilli() - startedMs) / 1000.0
            val n = segments.size
            var seq = (elapsed / cycle).toLong() * n
            var t = (elapsed / cycle).toLong() * cycle
            while (t + lengths[(seq % n).toInt()] <= elapsed) { t += lengths[(seq % n).toInt()]; seq++ }
            val first = (seq - 2).coerceAtLeast(0)
            val text = buildString {
                append("#EXTM3U\n#EXT-X-VERSION:3\n")
                append("#EXT-X-TARGETDURATION:${ceil(lengths.max()).toInt()}\n")
                append("#EXT-X-MEDIA-SEQUENCE:$first\n#EXT-X-DISCONTINUITY-SEQUENCE:${first / n}\n")
                for (k in first..seq) {
                    if (k > first && k % n == 0L) append("#EXT-X-DISCONTINUITY\n")
                    append("#EXTINF:%.3f,\n$k.ts\n".format(java.util.Locale.ROOT, lengths[(k % n).toInt()]))
                }
            }
            Reply(200, "application/vnd.apple.mpegurl", text.toByteArray(), mapOf("Cache-Control" to "no-cache"))
        }

        r.on("GET", "/hls/{publicId}/{segment}") { c ->
            checkPass(c)
            val k = c.param("segment").removeSuffix(".ts").toLongOrNull()?.takeIf { it >= 0 } ?: throw Fail(404, "not_found")
            Reply(200, "video/mp2t", segments[(k % segments.size).toInt()])
        }
    }

    /** The cookie must be a pass for this room, held by someone still in it, and the room live. */
    private fun checkPass(c: Call) {
        val room = s.room(c.param("publicId"))
        val pass = c.cookie("cos_hls")?.let { s.hlsPasses[it] }
        if (pass == null || pass.first != room.publicId || room.participants[pass.second] == null) {
            throw Fail(403, "forbidden")
        }
        if (room.status != "live") throw Fail(410, "room_ended")
    }

    private fun jwt(claims: JsonObject, secret: String): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val head = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = enc.encodeToString(claims.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        return "$head.$body." + enc.encodeToString(mac.doFinal("$head.$body".toByteArray()))
    }
}
