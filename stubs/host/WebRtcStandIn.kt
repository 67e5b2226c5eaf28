// Stand-in of WebRTC's native engine for tests (stubs/host): LiveKit's Android SDK drives WebRTC
// through JNI, and WebRTC's native library exists for Android devices only. A test that runs with
// `@Config(instrumentedPackages = ["livekit.org.webrtc"], shadows = [...the classes below])` gets
// System.loadLibrary as a no-op from Robolectric and these shadows in place of the native calls the
// SDK makes: factories, peer connections, tracks, senders, receivers and data channels are handles with state;
// offers and answers succeed; a connection whose descriptions are both set goes CONNECTED; no media
// is sent. Data the app sends goes to [Engine.onData]; [Engine.deliver] hands data to the app as a
// data channel opened by the remote side would. The media host (MediaHost.kt) names each peer by the
// session name (`s=` line) of the descriptions it sends.
package stub.host

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.ExternalAudioProcessingFactory
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.MediaStreamTrack
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.RTCStats
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RTCStatsReport
import livekit.org.webrtc.RtpCapabilities
import livekit.org.webrtc.RtpParameters
import livekit.org.webrtc.RtpReceiver
import livekit.org.webrtc.RtpSender
import livekit.org.webrtc.RtpTransceiver
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoProcessor
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/** The engine's state: every native object is a handle into these maps. */
object Engine {
    private val next = AtomicLong(1000)
    fun handle() = next.incrementAndGet()

    class Pc(val observer: PeerConnection.Observer) {
        var local: SessionDescription? = null
        var remote: SessionDescription? = null
        var signaling = PeerConnection.SignalingState.STABLE
        var state = PeerConnection.PeerConnectionState.NEW
        val transceivers = ArrayList<RtpTransceiver>()
        val channels = ArrayList<DataChannel>()
        /** The peer named by the media host's description. */
        var peer: String? = null
    }

    class Channel(val label: String, val pc: Pc) {
        var observer: DataChannel.Observer? = null
        /**
         * Starts OPEN, so sends work at once; WebRTC's channels start CONNECTING and report OPEN
         * through onStateChange.
         */
        var state = DataChannel.State.OPEN
    }

    class Track(val id: String, val kind: String) {
        var enabled = true
    }

    val observers = ConcurrentHashMap<Long, PeerConnection.Observer>()
    val pcs = ConcurrentHashMap<Long, Pc>()
    val channels = ConcurrentHashMap<Long, Channel>()
    val tracks = ConcurrentHashMap<Long, Track>()
    /** Sender, transceiver and receiver handles to the track handle they carry. */
    val senders = ConcurrentHashMap<Long, Long>()

    /** WebRTC calls its observers on its own thread; so does this engine. */
    val thread = Executors.newSingleThreadExecutor { Thread(it, "webrtc-standin").apply { isDaemon = true } }

    /** The luminance of the last video frame the app's tracks handed to WebRTC to send. */
    @Volatile var lastVideo: ByteArray? = null

    /** Data sent by the app: (peer named by the host, channel label, bytes). */
    @Volatile var onData: (String, String, ByteArray) -> Unit = { _, _, _ -> }

    /** Reliable data for a peer whose app hasn't yet opened that channel (or watched it), kept in order. */
    private val held = HashMap<Pair<String, String>, ArrayList<ByteArray>>()

    /**
     * Hands [bytes] to [peer]'s app over the data channel [label] that the remote side opened. Until
     * the app has the channel and watches it (the SDK registers its observer on its own thread, after
     * onDataChannel), reliable data is held and then handed on in order; lossy data is dropped.
     */
    fun deliver(peer: String, label: String, bytes: ByteArray) = thread.execute {
        if (label == "_reliable") held.getOrPut(peer to label) { ArrayList() }.add(bytes)
        else channelOf(peer, label)?.observer?.onMessage(DataChannel.Buffer(ByteBuffer.wrap(bytes), true))
        flush(peer, label)
    }

    /** Hands on what is held for [peer]'s channel [label] once the app watches it. */
    private fun flush(peer: String, label: String) {
        val observer = channelOf(peer, label)?.observer ?: return
        held.remove(peer to label)?.forEach { observer.onMessage(DataChannel.Buffer(ByteBuffer.wrap(it), true)) }
    }

    private fun channelOf(peer: String, label: String): Channel? {
        val pc = pcs.entries.filter { it.value.peer == peer && it.value.remote?.type == SessionDescription.Type.OFFER }
            .maxByOrNull { it.key }?.value ?: return null
        return pc.channels.map { channels.getValue(nativeOf(it)) }.firstOrNull { it.label == label }
    }

    /** The app watches [channel] now: what was held for it goes out. */
    internal fun watched(channel: Channel) = thread.execute { channel.pc.peer?.let { flush(it, channel.label) } }

    /** The host's side of a drop: every connection of [peer] fails. */
    fun fail(peer: String) = thread.execute {
        for (pc in pcs.values.filter { it.peer == peer }) {
            pc.state = PeerConnection.PeerConnectionState.FAILED
            pc.observer.onIceConnectionChange(PeerConnection.IceConnectionState.FAILED)
            pc.observer.onConnectionChange(PeerConnection.PeerConnectionState.FAILED)
        }
    }

    fun nativeOf(dc: DataChannel): Long = ReflectionHelpers.getField(dc, "nativeDataChannel")

    internal fun describe(pc: Pc, sdp: SessionDescription, local: Boolean) {
        if (local) pc.local = sdp else {
            pc.remote = sdp
            Regex("(?m)^s=(\\S+)").find(sdp.description)?.let { pc.peer = it.groupValues[1] }
        }
        pc.signaling = when {
            sdp.type != SessionDescription.Type.OFFER -> PeerConnection.SignalingState.STABLE
            local -> PeerConnection.SignalingState.HAVE_LOCAL_OFFER
            else -> PeerConnection.SignalingState.HAVE_REMOTE_OFFER
        }
        pc.observer.onSignalingChange(pc.signaling)
        // CONNECTED follows from the descriptions alone, with no ICE or DTLS; WebRTC gets there
        // only after ICE and DTLS succeed.
        if (pc.signaling == PeerConnection.SignalingState.STABLE && pc.state != PeerConnection.PeerConnectionState.CONNECTED) {
            pc.state = PeerConnection.PeerConnectionState.CONNECTED
            pc.observer.onIceGatheringChange(PeerConnection.IceGatheringState.COMPLETE)
            pc.observer.onIceConnectionChange(PeerConnection.IceConnectionState.CONNECTED)
            pc.observer.onStandardizedIceConnectionChange(PeerConnection.IceConnectionState.CONNECTED)
            pc.observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTED)
            // On the side the host offered, the host opens the data channels once connected.
            if (pc.remote?.type == SessionDescription.Type.OFFER && pc.channels.isEmpty()) for (label in listOf("_reliable", "_lossy")) {
                val dc = DataChannel(handle().also { channels[it] = Channel(label, pc) })
                pc.channels.add(dc)
                pc.observer.onDataChannel(dc)
            }
        }
    }

    /** A description listing the transceivers' media and the data channels, as WebRTC writes one. */
    internal fun sdp(pc: Pc): String = buildString {
        // No ICE credentials, fingerprint or candidates are written here, though WebRTC's own
        // descriptions carry them.
        append("v=0\r\no=- ${handle()} 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        pc.transceivers.forEachIndexed { i, t ->
            val audio = tracks[senders[nativeOfTransceiver(t)]]?.kind != "video"
            append(if (audio) "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" else "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
            append("c=IN IP4 0.0.0.0\r\na=mid:$i\r\na=sendonly\r\n")
            append(if (audio) "a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n" else "a=rtpmap:96 VP8/90000\r\n")
        }
        if (pc.channels.isNotEmpty()) append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:${pc.transceivers.size}\r\n")
    }

    fun nativeOfTransceiver(t: RtpTransceiver): Long = ReflectionHelpers.getField(t, "nativeRtpTransceiver")
}

@Implements(PeerConnectionFactory::class)
class ShadowPeerConnectionFactory {
    companion object {
        @JvmStatic @Implementation
        fun nativeCreatePeerConnectionFactory(
            context: android.content.Context?, options: PeerConnectionFactory.Options?, audioDeviceModule: Long,
            audioEncoderFactory: Long, audioDecoderFactory: Long, encoderFactory: livekit.org.webrtc.VideoEncoderFactory?,
            decoderFactory: livekit.org.webrtc.VideoDecoderFactory?, audioProcessor: Long, fecController: Long,
            networkControllerFactory: Long, networkStatePredictorFactory: Long, neteqFactory: Long,
        ): PeerConnectionFactory = ReflectionHelpers.callConstructor(
            PeerConnectionFactory::class.java, ReflectionHelpers.ClassParameter.from(Long::class.javaPrimitiveType, Engine.handle()),
        )

        @JvmStatic @Implementation
        fun nativeCreatePeerConnection(
            factory: Long, config: PeerConnection.RTCConfiguration?, constraints: MediaConstraints?, observer: Long,
            verifier: livekit.org.webrtc.SSLCertificateVerifier?,
        ): Long {
            val handle = Engine.handle()
            // The configuration, constraints and verifier are ignored; WebRTC applies the
            // configuration to the new connection.
            Engine.pcs[handle] = Engine.Pc(Engine.observers.remove(observer)!!)
            return handle
        }

        @JvmStatic @Implementation
        fun nativeCreateAudioSource(factory: Long, constraints: MediaConstraints?): Long = Engine.handle()

        @JvmStatic @Implementation
        fun nativeCreateVideoSource(factory: Long, screencast: Boolean, alignTimestamps: Boolean): Long = Engine.handle()

        @JvmStatic @Implementation
        fun nativeCreateAudioTrack(factory: Long, id: String, source: Long): Long =
            Engine.handle().also { Engine.tracks[it] = Engine.Track(id, "audio") }

        @JvmStatic @Implementation
        fun nativeCreateVideoTrack(factory: Long, id: String, source: Long): Long =
            Engine.handle().also { Engine.tracks[it] = Engine.Track(id, "video") }

        @JvmStatic @Implementation
        fun nativeCreateLocalMediaStream(factory: Long, label: String): Long = Engine.handle()

        /** Opus for audio, VP8 for video. */
        @JvmStatic @Implementation
        fun nativeGetRtpSenderCapabilities(factory: Long, type: MediaStreamTrack.MediaType): RtpCapabilities {
            val codec = RtpCapabilities.CodecCapability().apply {
                val audio = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                name = if (audio) "opus" else "VP8"; kind = type; clockRate = if (audio) 48000 else 90000
                mimeType = if (audio) "audio/opus" else "video/VP8"; preferredPayloadType = if (audio) 111 else 96; parameters = emptyMap()
            }
            // Only one codec per kind and no header extensions; WebRTC lists every codec it
            // supports.
            return ReflectionHelpers.callConstructor(RtpCapabilities::class.java,
                ReflectionHelpers.ClassParameter.from(List::class.java, listOf(codec)), ReflectionHelpers.ClassParameter.from(List::class.java, emptyList<Any>()))
        }
    }
}

@Implements(PeerConnection::class)
class ShadowPeerConnection {
    @RealObject lateinit var real: PeerConnection

    private val pc: Engine.Pc get() = Engine.pcs.getValue(ReflectionHelpers.getField(real, "nativePeerConnection"))

    companion object {
        @JvmStatic @Implementation
        fun nativeCreatePeerConnectionObserver(observer: PeerConnection.Observer): Long =
            Engine.handle().also { Engine.observers[it] = observer }
    }

    @Implementation fun nativeGetNativePeerConnection(): Long = ReflectionHelpers.getField(real, "nativePeerConnection")
    @Implementation fun nativeGetLocalDescription(): SessionDescription? = pc.local
    @Implementation fun nativeGetRemoteDescription(): SessionDescription? = pc.remote
    @Implementation fun nativeSignalingState(): PeerConnection.SignalingState = pc.signaling
    @Implementation fun nativeConnectionState(): PeerConnection.PeerConnectionState = pc.state
    @Implementation fun nativeIceConnectionState(): PeerConnection.IceConnectionState =
        if (pc.state == PeerConnection.PeerConnectionState.CONNECTED) PeerConnection.IceConnectionState.CONNECTED
        else PeerConnection.IceConnectionState.NEW
    /**
     * Always COMPLETE; WebRTC starts at NEW and passes through GATHERING.
     */
    @Implementation fun nativeIceGatheringState(): PeerConnection.IceGatheringState = PeerConnection.IceGatheringState.COMPLETE
    /**
     * Both accept and ignore their input; WebRTC applies the configuration or candidate and
     * returns false when it can't.
     */
    @Implementation fun nativeSetConfiguration(config: PeerConnection.RTCConfiguration?): Boolean = true
    @Implementation fun nativeAddIceCandidate(mid: String?, index: Int, sdp: String?): Boolean = true
    @Implementation fun nativeGetTransceivers(): List<RtpTransceiver> = pc.transceivers.toList()
    /** Fresh sender objects each time, as WebRTC's are: the caller disposes the previous list. */
    @Implementation fun nativeGetSenders(): List<RtpSender> = pc.transceivers.map { RtpSender(Engine.nativeOfTransceiver(it)) }
    /**
     * Empty here; WebRTC returns a receiver for each transceiver.
     */
    @Implementation fun nativeGetReceivers(): List<RtpReceiver> = emptyList()
    /** A sender's stats: no media is sent, so its outbound RTP counts no packets and its source no level. */
    @Implementation fun nativeNewGetStatsSender(sender: Long, callback: RTCStatsCollectorCallback) {
        // The stats are fixed at zero; WebRTC reports the sender's real counts and levels.
        val kind = Engine.tracks[Engine.senders[sender]]?.kind ?: "audio"
        val at = System.nanoTime() / 1000
        Engine.thread.execute {
            callback.onStatsDelivered(RTCStatsReport(at, mapOf(
                "out$sender" to RTCStats(at, "outbound-rtp", "out$sender", mapOf("kind" to kind, "packetsSent" to 0L)),
                "src$sender" to RTCStats(at, "media-source", "src$sender", mapOf("kind" to kind, "audioLevel" to 0.0)),
            )))
        }
    }

    /**
     * Offers and answers always succeed and constraints are ignored; WebRTC can call
     * onCreateFailure instead.
     */
    @Implementation fun nativeCreateOffer(observer: SdpObserver, constraints: MediaConstraints?) {
        val pc = pc
        Engine.thread.execute { observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, Engine.sdp(pc))) }
    }

    @Implementation fun nativeCreateAnswer(observer: SdpObserver, constraints: MediaConstraints?) {
        val pc = pc
        Engine.thread.execute { observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, Engine.sdp(pc))) }
    }

    @Implementation fun nativeSetLocalDescription(observer: SdpObserver, sdp: SessionDescription) {
        val pc = pc
        // Success is reported before the description is applied, and nothing is checked; WebRTC
        // applies first and can call onSetFailure.
        Engine.thread.execute { observer.onSetSuccess(); Engine.describe(pc, sdp, true) }
    }

    @Implementation fun nativeSetRemoteDescription(observer: SdpObserver, sdp: SessionDescription) {
        val pc = pc
        Engine.thread.execute { observer.onSetSuccess(); Engine.describe(pc, sdp, false) }
    }

    @Implementation fun nativeCreateDataChannel(label: String, init: DataChannel.Init?): DataChannel {
        val handle = Engine.handle()
        Engine.channels[handle] = Engine.Channel(label, pc)
        return DataChannel(handle).also { pc.channels.add(it) }
    }

    @Implementation fun nativeAddTransceiverWithTrack(track: Long, init: RtpTransceiver.RtpTransceiverInit?): RtpTransceiver {
        val handle = Engine.handle()
        Engine.senders[handle] = track
        val t = ReflectionHelpers.callConstructor(
            RtpTransceiver::class.java, ReflectionHelpers.ClassParameter.from(Long::class.javaPrimitiveType, handle),
        )
        pc.transceivers.add(t)
        return t
    }

    /**
     * Leaves the sender's track in place; WebRTC's removeTrack clears it.
     */
    @Implementation fun nativeRemoveTrack(sender: Long): Boolean = true

    @Implementation fun nativeClose() {
        pc.state = PeerConnection.PeerConnectionState.CLOSED
        pc.signaling = PeerConnection.SignalingState.CLOSED
    }
}

@Implements(DataChannel::class)
class ShadowDataChannel {
    @RealObject lateinit var real: DataChannel

    private val channel: Engine.Channel get() = Engine.channels.getValue(Engine.nativeOf(real))

    @Implementation fun nativeRegisterObserver(observer: DataChannel.Observer): Long {
        channel.observer = observer
        Engine.watched(channel)
        return Engine.handle()
    }

    @Implementation fun nativeUnregisterObserver(observer: Long) {
        channel.observer = null
    }

    @Implementation fun nativeLabel(): String = channel.label
    /**
     * The id is the handle; WebRTC gives the SCTP stream id.
     */
    @Implementation fun nativeId(): Int = Engine.nativeOf(real).toInt()
    @Implementation fun nativeState(): DataChannel.State = channel.state
    /**
     * Always zero; WebRTC counts the bytes queued but not yet sent.
     */
    @Implementation fun nativeBufferedAmount(): Long = 0

    @Implementation fun nativeClose() {
        // Goes straight to CLOSED without calling the observer; WebRTC passes through CLOSING and
        // reports each change through onStateChange.
        channel.state = DataChannel.State.CLOSED
    }

    @Implementation fun nativeSend(data: ByteArray, binary: Boolean): Boolean {
        val c = channel
        c.pc.peer?.let { Engine.onData(it, c.label, data) }
        return true
    }
}

@Implements(MediaStreamTrack::class)
class ShadowMediaStreamTrack {
    companion object {
        @JvmStatic @Implementation fun nativeGetId(track: Long): String = Engine.tracks.getValue(track).id
        @JvmStatic @Implementation fun nativeGetKind(track: Long): String = Engine.tracks.getValue(track).kind
        @JvmStatic @Implementation fun nativeGetEnabled(track: Long): Boolean = Engine.tracks.getValue(track).enabled
        @JvmStatic @Implementation fun nativeSetEnabled(track: Long, enabled: Boolean): Boolean {
            Engine.tracks.getValue(track).enabled = enabled
            return true
        }
        /**
         * Always LIVE; WebRTC reports ENDED once the track has ended.
         */
        @JvmStatic @Implementation fun nativeGetState(track: Long): MediaStreamTrack.State = MediaStreamTrack.State.LIVE
    }
}

@Implements(RtpTransceiver::class)
class ShadowRtpTransceiver {
    companion object {
        @JvmStatic @Implementation fun nativeGetSender(transceiver: Long): RtpSender = RtpSender(transceiver)
        /** Every transceiver has a receiver, as on a device, whose remote track (of the same kind) receives nothing. */
        @JvmStatic @Implementation fun nativeGetReceiver(transceiver: Long): RtpReceiver {
            // Each call makes new track and receiver handles; WebRTC hands back the transceiver's
            // one receiver.
            val track = Engine.handle().also { Engine.tracks[it] = Engine.Track("remote$it", Engine.tracks[Engine.senders[transceiver]]?.kind ?: "audio") }
            return RtpReceiver(Engine.handle().also { Engine.senders[it] = track })
        }
        /**
         * The mid is the handle's number, not the a=mid index the description writes; WebRTC's mid
         * stays null until negotiated.
         */
        @JvmStatic @Implementation fun nativeGetMid(transceiver: Long): String = transceiver.toString()
        @JvmStatic @Implementation fun nativeGetMediaType(transceiver: Long): MediaStreamTrack.MediaType =
            if (Engine.tracks[Engine.senders[transceiver]]?.kind == "video") MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
            else MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
        /**
         * Always SEND_ONLY, and nativeSetDirection changes nothing; WebRTC reports the direction
         * last set.
         */
        @JvmStatic @Implementation fun nativeDirection(transceiver: Long): RtpTransceiver.RtpTransceiverDirection =
            RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
        @JvmStatic @Implementation fun nativeSetDirection(transceiver: Long, d: RtpTransceiver.RtpTransceiverDirection?): Boolean = true
    }
}

@Implements(RtpReceiver::class)
class ShadowRtpReceiver {
    companion object {
        @JvmStatic @Implementation fun nativeGetTrack(receiver: Long): Long = Engine.senders[receiver] ?: 0
    }
}

@Implements(RtpSender::class)
class ShadowRtpSender {
    companion object {
        @JvmStatic @Implementation fun nativeGetTrack(sender: Long): Long = Engine.senders[sender] ?: 0
        @JvmStatic @Implementation fun nativeSetTrack(sender: Long, track: Long): Boolean {
            if (track == 0L) Engine.senders.remove(sender) else Engine.senders[sender] = track
            return true
        }
        @JvmStatic @Implementation fun nativeGetId(sender: Long): String = sender.toString()
        @JvmStatic @Implementation fun nativeGetParameters(sender: Long): RtpParameters = ReflectionHelpers.callConstructor(RtpParameters::class.java,
            ReflectionHelpers.ClassParameter.from(String::class.java, "$sender"),
            ReflectionHelpers.ClassParameter.from(RtpParameters.DegradationPreference::class.java, null),
            ReflectionHelpers.ClassParameter.from(RtpParameters.Rtcp::class.java, null),
            ReflectionHelpers.ClassParameter.from(List::class.java, emptyList<Any>()),
            ReflectionHelpers.ClassParameter.from(List::class.java, emptyList<Any>()),
            ReflectionHelpers.ClassParameter.from(List::class.java, emptyList<Any>()))
        @JvmStatic @Implementation fun nativeGetMediaType(sender: Long): String = Engine.tracks[Engine.senders[sender]]?.kind ?: "audio"
    }
}

@Implements(JavaAudioDeviceModule::class)
class ShadowJavaAudioDeviceModule {
    companion object {
        @JvmStatic @Implementation
        fun nativeCreateAudioDeviceModule(
            context: android.content.Context?, audioManager: android.media.AudioManager?,
            @ClassName("livekit.org.webrtc.audio.WebRtcAudioRecord") record: Any?,
            @ClassName("livekit.org.webrtc.audio.WebRtcAudioTrack") track: Any?,
            inputRate: Int, outputRate: Int, stereoIn: Boolean, stereoOut: Boolean,
        ): Long = Engine.handle()
    }
}

@Implements(ExternalAudioProcessingFactory::class)
class ShadowExternalAudioProcessingFactory {
    companion object {
        @JvmStatic @Implementation fun nativeGetDefaultApm(): Long = Engine.handle()
    }
}

/** A video track's source: frames pass unadapted, and what would be encoded is kept in [Engine.lastVideo]. */
@Implements(className = "livekit.org.webrtc.NativeAndroidVideoTrackSource")
class ShadowNativeAndroidVideoTrackSource {
    companion object {
        /**
         * No cropping, scaling or dropping; WebRTC's source adapts frames to the requested output
         * format and may drop them.
         */
        @JvmStatic @Implementation
        fun nativeAdaptFrame(source: Long, width: Int, height: Int, rotation: Int, timestampNs: Long) =
            VideoProcessor.FrameAdaptationParameters(0, 0, width, height, width, height, timestampNs, false)

        @JvmStatic @Implementation
        fun nativeOnFrameCaptured(source: Long, rotation: Int, timestampNs: Long, buffer: VideoFrame.Buffer) {
            // The frame reaches no sink or encoder; WebRTC's source passes it on to its track's
            // sinks.
            val i420 = buffer.toI420() ?: return
            try {
                Engine.lastVideo = ByteArray(i420.width * i420.height) { i -> i420.dataY.get((i / i420.width) * i420.strideY + i % i420.width) }
            } finally {
                i420.release()
            }
        }
    }
}
