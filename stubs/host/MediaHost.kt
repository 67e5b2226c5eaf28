// Stand-in of the LiveKit media server for tests (stubs/host; none runs on these machines): the
// signalling side, a WebSocket endpoint on 127.0.0.1 (OkHttp's MockWebServer) that speaks LiveKit's
// own protobuf messages, with WebRtcStandIn.kt standing for the media side inside the app's process.
// start() points the backend stand-in's join at it; a join's token is checked against the seed's
// LiveKit key and secret. It keeps rooms of participants, answers join, offers, track publishing,
// mutes, audio track features, pings and leaves, tells the others in the room, relays data packets between participants
// and from the backend's control-message outbox ([send]); [drop] makes a participant's connection fail as a lost network would,
// [remove] sends away one the backend removed.
package stub.host

import java.net.InetAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import livekit.LivekitModels
import livekit.LivekitRtc
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.toByteString
import stub.server.StubServer

class MediaHost(private val server: StubServer) {
    class Peer(val sid: String, val identity: String, val name: String, val room: String, val canPublish: Boolean) {
        var ws: WebSocket? = null
        val tracks = LinkedHashMap<String, LivekitModels.TrackInfo>()
        fun info(state: LivekitModels.ParticipantInfo.State = LivekitModels.ParticipantInfo.State.ACTIVE) =
            LivekitModels.ParticipantInfo.newBuilder().setSid(sid).setIdentity(identity).setName(name).setState(state)
                .setPermission(LivekitModels.ParticipantPermission.newBuilder().setCanPublish(canPublish).setCanSubscribe(true).setCanPublishData(true))
                .addAllTracks(tracks.values).build()
    }

    private val web = MockWebServer()
    private val peers = LinkedHashMap<String, Peer>()
    private var counter = 0
    /** User data the apps sent: (sender identity, payload). */
    val received = CopyOnWriteArrayList<Pair<String, ByteArray>>()

    /** Starts on a free port of 127.0.0.1 and makes the backend stand-in's join hand out its URL. */
    fun start(): String {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), 0)
        Engine.onData = ::relay
        server.state.onControl = { c -> send(c.room, c.json.toString().toByteArray(), c.to) }
        server.state.onRemove = ::remove
        return "ws://127.0.0.1:${web.port}".also { server.state.livekitUrl = it }
    }

    fun stop() {
        server.state.livekitUrl = null
        server.state.onControl = null
        server.state.onRemove = null
        web.shutdown()
    }

    @Synchronized fun peers(room: String): List<Peer> = peers.values.filter { it.room == room }

    /** A user packet from the backend to [to] in [room] (everyone when null), as the real server publishes one. */
    @Synchronized fun send(room: String, payload: ByteArray, to: Set<String>? = null) {
        val packet = LivekitModels.DataPacket.newBuilder().setKind(LivekitModels.DataPacket.Kind.RELIABLE)
            .setUser(LivekitModels.UserPacket.newBuilder().setPayload(com.google.protobuf.ByteString.copyFrom(payload))).build()
        for (p in peers(room)) if (to == null || p.identity in to) Engine.deliver(p.sid, "_reliable", packet.toByteArray())
    }

    /** [identity]'s connection fails and the host forgets it, so the SDK cannot resume it. */
    @Synchronized fun drop(identity: String) {
        val p = peers.values.first { it.identity == identity }
        gone(p)
        p.ws?.close(1011, "dropped")
        Engine.fail(p.sid)
    }

    /** The backend removed [identity] from [room], as LiveKit's RemoveParticipant does: told to leave for good, and forgotten. */
    @Synchronized fun remove(room: String, identity: String) {
        peers(room).firstOrNull { it.identity == identity }?.let { sendAway(it, LivekitModels.DisconnectReason.PARTICIPANT_REMOVED) }
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(404)
        val claims = claims(url.queryParameter("access_token"))
            ?: return MockResponse().setResponseCode(401).setBody("invalid token")
        val video = claims.getValue("video").jsonObject
        val resume = url.queryParameter("reconnect") == "1"
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var peer: Peer? = null

            override fun onOpen(webSocket: WebSocket, response: Response): Unit = synchronized(this@MediaHost) {
                val held = peers[url.queryParameter("sid")]
                if (resume) {
                    if (held == null) return leave(webSocket, LivekitModels.DisconnectReason.STATE_MISMATCH)
                    held.ws = webSocket
                    peer = held
                    reply(webSocket) { setReconnect(LivekitRtc.ReconnectResponse.getDefaultInstance()) }
                    reply(webSocket) { setOffer(description("offer", held.sid)) }
                    return
                }
                val room = video.getValue("room").jsonPrimitive.content
                val identity = claims.getValue("sub").jsonPrimitive.content
                // One connection per identity: an older one is told to leave.
                peers.values.firstOrNull { it.room == room && it.identity == identity }
                    ?.let { sendAway(it, LivekitModels.DisconnectReason.DUPLICATE_IDENTITY) }
                val p = Peer("PA_${++counter}", identity, claims["name"]?.jsonPrimitive?.content ?: identity, room,
                    video["canPublish"]?.jsonPrimitive?.boolean == true)
                p.ws = webSocket
                peer = p
                val others = peers(room)
                peers[p.sid] = p
                reply(webSocket) {
                    setJoin(LivekitRtc.JoinResponse.newBuilder()
                        .setRoom(LivekitModels.Room.newBuilder().setSid("RM_$room").setName(room).setNumParticipants(others.size + 1))
                        .setParticipant(p.info()).addAllOtherParticipants(others.map { it.info() })
                        .setServerVersion("1.8.0").setSubscriberPrimary(true).setPingTimeout(15).setPingInterval(5))
                }
                reply(webSocket) { setOffer(description("offer", p.sid)) }
                update(p)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString): Unit = synchronized(this@MediaHost) {
                val p = peer ?: return
                val req = LivekitRtc.SignalRequest.parseFrom(bytes.toByteArray())
                when (req.messageCase) {
                    LivekitRtc.SignalRequest.MessageCase.OFFER -> reply(webSocket) { setAnswer(description("answer", p.sid)) }
                    LivekitRtc.SignalRequest.MessageCase.ADD_TRACK -> {
                        val add = req.addTrack
                        val track = LivekitModels.TrackInfo.newBuilder().setSid("TR_${++counter}").setType(add.type)
                            .setName(add.name).setSource(add.source).setMuted(add.muted).build()
                        p.tracks[track.sid] = track
                        reply(webSocket) { setTrackPublished(LivekitRtc.TrackPublishedResponse.newBuilder().setCid(add.cid).setTrack(track)) }
                        update(p)
                    }
                    LivekitRtc.SignalRequest.MessageCase.MUTE -> p.tracks[req.mute.sid]?.let {
                        p.tracks[it.sid] = it.toBuilder().setMuted(req.mute.muted).build()
                        update(p)
                    } ?: Unit
                    // The app's audio track features (echo cancellation, noise suppression, gain control) as its capture set them.
                    LivekitRtc.SignalRequest.MessageCase.UPDATE_AUDIO_TRACK -> p.tracks[req.updateAudioTrack.trackSid]?.let {
                        p.tracks[it.sid] = it.toBuilder().clearAudioFeatures().addAllAudioFeatures(req.updateAudioTrack.featuresList).build()
                        update(p)
                    } ?: Unit
                    LivekitRtc.SignalRequest.MessageCase.LEAVE -> {
                        gone(p)
                        webSocket.close(1000, "leave")
                    }
                    LivekitRtc.SignalRequest.MessageCase.PING -> reply(webSocket) { setPong(req.ping) }
                    LivekitRtc.SignalRequest.MessageCase.PING_REQ -> reply(webSocket) {
                        setPongResp(LivekitRtc.Pong.newBuilder().setLastPingTimestamp(req.pingReq.timestamp).setTimestamp(System.currentTimeMillis()))
                    }
                    else -> {}
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }
        })
    }

    /** The session name of a description names the peer it belongs to (WebRtcStandIn.kt reads it). */
    private fun description(type: String, sid: String) = LivekitRtc.SessionDescription.newBuilder().setType(type)
        .setSdp("v=0\r\no=- ${++counter} 2 IN IP4 127.0.0.1\r\ns=$sid\r\nt=0 0\r\n").build()

    private fun reply(ws: WebSocket, fill: LivekitRtc.SignalResponse.Builder.() -> Unit) {
        ws.send(LivekitRtc.SignalResponse.newBuilder().apply(fill).build().toByteArray().toByteString())
    }

    private fun leave(ws: WebSocket, reason: LivekitModels.DisconnectReason) {
        reply(ws) {
            setLeave(LivekitRtc.LeaveRequest.newBuilder().setCanReconnect(false).setReason(reason)
                .setAction(LivekitRtc.LeaveRequest.Action.DISCONNECT))
        }
        ws.close(1000, "leave")
    }

    private fun sendAway(p: Peer, reason: LivekitModels.DisconnectReason) {
        p.ws?.let { leave(it, reason) }
        gone(p)
    }

    private fun gone(p: Peer) {
        if (peers.remove(p.sid) != null) update(p, LivekitModels.ParticipantInfo.State.DISCONNECTED)
    }

    /** Tells everyone else in [p]'s room how [p] stands now. */
    private fun update(p: Peer, state: LivekitModels.ParticipantInfo.State = LivekitModels.ParticipantInfo.State.ACTIVE) {
        for (o in peers(p.room)) if (o !== p) o.ws?.let { reply(it) { setUpdate(LivekitRtc.ParticipantUpdate.newBuilder().addParticipants(p.info(state))) } }
    }

    /** A data packet from [sid]'s app: kept, and passed on to the others in its room with its sender named. */
    @Synchronized private fun relay(sid: String, label: String, bytes: ByteArray) {
        val p = peers[sid] ?: return
        val packet = LivekitModels.DataPacket.parseFrom(bytes)
        if (!packet.hasUser()) return
        received.add(p.identity to packet.user.payload.toByteArray())
        val named = packet.toBuilder().setParticipantIdentity(p.identity)
            .setUser(packet.user.toBuilder().setParticipantIdentity(p.identity).setParticipantSid(p.sid)).build().toByteArray()
        for (o in peers(p.room)) if (o !== p && (packet.user.destinationIdentitiesCount == 0 || o.identity in packet.user.destinationIdentitiesList)) {
            Engine.deliver(o.sid, label, named)
        }
    }

    /** The token's claims when its HS256 signature is the seed's secret's, its issuer the seed's key and it is current. */
    private fun claims(token: String?): JsonObject? {
        val parts = token?.split('.')?.takeIf { it.size == 3 } ?: return null
        val lk = server.state.seed.livekit
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(lk.apiSecret.toByteArray(), "HmacSHA256")) }
        val sig = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal("${parts[0]}.${parts[1]}".toByteArray()))
        if (!MessageDigest.isEqual(sig.toByteArray(), parts[2].toByteArray())) return null
        val c = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
        val now = server.state.now().epochSecond
        if (c["iss"]?.jsonPrimitive?.content != lk.apiKey || (c["exp"]?.jsonPrimitive?.long ?: 0) < now) return null
        return c.takeIf { it["video"]?.jsonObject?.get("roomJoin")?.jsonPrimitive?.boolean == true && it["sub"] != null }
    }
}
