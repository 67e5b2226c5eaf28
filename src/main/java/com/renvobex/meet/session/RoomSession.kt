package com.renvobex.meet.session

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.OpenableColumns
import androidx.core.content.ContextCompat
import com.renvobex.meet.effects.BackgroundImages
import com.renvobex.meet.effects.CameraEffects
import com.renvobex.meet.effects.CameraEffectsKt
import com.renvobex.meet.effects.CameraKind
import com.renvobex.meet.effects.Change
import com.renvobex.meet.effects.EffectDiag
import com.renvobex.meet.effects.EffectFailure
import com.renvobex.meet.effects.EffectGuard
import com.renvobex.meet.effects.EffectHealth
import com.renvobex.meet.effects.EffectPrefs
import com.renvobex.meet.effects.EffectSettings
import com.renvobex.meet.effects.GpuProbeGuard
import com.renvobex.meet.effects.PrefsStore
import com.renvobex.meet.effects.SystemUiTrip
import com.renvobex.meet.effects.Transitions
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.JoinResult
import com.renvobex.meet.net.LibraryItem
import com.renvobex.meet.room.ControlMsg
import com.renvobex.meet.room.MicRequest
import com.renvobex.meet.room.OwnReactions
import com.renvobex.meet.room.ReactionMark
import com.renvobex.meet.room.Reactions
import com.renvobex.meet.room.ScreenShare
import com.renvobex.meet.room.StageNotes
import com.renvobex.meet.scene.SceneAvailability
import com.renvobex.meet.scene.SceneMode
import com.renvobex.meet.scene.ScenePerson
import com.renvobex.meet.scene.initialMainState
import com.renvobex.meet.scene.layoutScene
import com.renvobex.meet.scene.liveFocus
import com.renvobex.meet.scene.resolveSceneKind
import com.renvobex.meet.scene.stepMain
import com.renvobex.meet.ui.Fa
import io.livekit.android.LiveKit
import io.livekit.android.AudioOptions
import io.livekit.android.events.DisconnectReason
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.track.LocalAudioTrack
import io.livekit.android.room.track.LocalAudioTrackOptions
import io.livekit.android.room.track.RemoteTrackPublication
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import livekit.org.webrtc.audio.JavaAudioDeviceModule

/**
 * One visit to a room: joins over WebRTC (LiveKit) or listens to the HLS broadcast as the join
 * answer says, keeps [state] in step with the server (refresh loops and control messages), and
 * carries out the screen's actions through the [Api]. Everything runs in [scope].
 */
class RoomSession(
    val appContext: Context,
    val api: Api,
    val publicId: String,
    private var join: JoinResult,
    private var accessCode: String?,
    val scope: CoroutineScope,
    userKey: String,
) {
    /** Asks the media service for the microphone foreground type; false when refused. */
    var promoteToMic: () -> Boolean = { false }

    internal val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /** Control-message types, for the panels to refresh what they show. */
    private val _hints = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val hints: SharedFlow<String> = _hints.asSharedFlow()

    private val _reactionMarks = MutableSharedFlow<ReactionMark>(extraBufferCapacity = 32)
    internal val reactionMarks: SharedFlow<ReactionMark> = _reactionMarks.asSharedFlow()
    private val ownReactions = OwnReactions()

    val uploads = UploadManager(
        scope,
        object : UploadBackend {
            override suspend fun library(): List<LibraryItem> = api.library(publicId)
            override suspend fun upload(str: String, scopeSet: okhttp3.RequestBody): String? =
                api.upload(publicId, str, scopeSet)
        },
        onFinished = { scope.launch { guarded { refreshLibrary() } } },
    )

    /** The LiveKit room while on the WebRTC path. */
    var rtc: Room? = null
        private set

    /** Bumped whenever the media connection is replaced, so stale mic work is refused. */
    var mediaEpoch = 0
        private set
    var closing = false
        private set
    var hlsFallbackUsed = false
    var hls: HlsPlayer? = null
        private set
    val audible = AudibleSource()
    @Volatile var sdkRepublishingMic = false
    var customExists = BackgroundImages.hasCustom(appContext)
    /** Whether the manager panel is open; setManagerPanel also refreshes it. */
    @set:JvmName("markManagerPanel")
    var managerPanel = false
    var videoPlayer: VideoHlsPlayer? = null
        private set
    val cameraLock = Mutex()

    /** Marks the people list stale; the roster loop rebuilds it from the room. */
    internal val dirty = Channel<Unit>(Channel.CONFLATED)

    private val mic = MicController(scope, MicBackend(this), MicClock)
    private val prepare = StagePrepare(scope, RoomSessionPrepareDeps(this))
    private val planner = SubscriptionPlanner()
    private val desired = HashMap<String, Boolean>()
    private val shown = HashSet<String>()
    private val budget = RejoinBudget()
    private val effectPrefs = EffectPrefs(PrefsStore(appContext.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)))
    private val micPrefs = MicPrefs(PrefsStore(appContext.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)), userKey)
    private val effects = CameraEffects(appContext, effectPrefs, EffectGuard(PrefsStore(appContext.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)), CameraEffectsKt.processToken()),
        // The probe's verdict is kept per app version (22, as Graph sends it) and device build.
        GpuProbeGuard(PrefsStore(appContext.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)), CameraEffectsKt.processToken(), GpuProbeGuard.keyFor(22, Build.FINGERPRINT)))
    private var effectSettings by effects::settings
    /** Every room of this visit shares the effects' EGL context; once it exists the GPU is probed (or its kept verdict read). */
    private val rtcOverrides by lazy { effects.roomOverrides().also { scope.launch { effects.probeGpu(); syncEffectUi() } } }
    private var main = initialMainState()
    private var mediaJob: Job? = null
    private var loops: Job? = null
    private var videoJob: Job? = null
    private var micWatch: Job? = null
    private var videoSession: String? = null
    private var reconnects = 0
    /** When the path last switched between the broadcast and WebRTC, and the switch waiting for its gap. */
    private var pathChangedAt: Long? = null
    private var pathJob: Job? = null
    private var broadcastReturns = 0
    private val stageExit = StageExitMemory()
    private var systemUiExpected = false
    private var hiddenAt: Long? = null
    private var cameraPausedByHide = false
    /** The effect runs for the person's own eyes on the background page, its camera unpublished. */
    private var previewing = false
    /** The choice an effect failure set aside, offered back on the background page. */
    private var setAside: EffectSettings? = null
    private val networkWatch = NetworkWatch(appContext) { weak -> _state.update { it.copy(networkWeak = weak) } }
    private val networkBack = NetworkReturnWatch(appContext) { if (state.value.phase == Phase.Reconnecting) scope.launch { rejoin() } }

    init {
        _state.update { it.copy(micMode = micPrefs.load().key) }
        effects.onFailure = { why -> scope.launch { guardCamera(why) } }
        syncEffectUi()
        networkWatch.start()
        networkBack.start()
        start(join)
    }

    /* ------------------------------ connection ------------------------------ */

    private fun start(j: JoinResult) {
        // The first start (loops not yet running) sets the path; later ones may switch it.
        if (loops != null && j.transport != state.value.transport) pathChangedAt = SystemClock.elapsedRealtime()
        join = j
        _state.update {
            it.copy(
                phase = Phase.Connecting, end = null, role = j.role, transport = j.transport,
                identity = j.identity, room = j.room, canMic = j.role != "listener",
            )
        }
        if (loops == null) loops = scope.launch { runLoops() }
        mediaJob?.cancel()
        mediaJob = scope.launch(CoroutineExceptionHandler { _, e -> loopFailed(e) }) {
            val lk = j.livekit
            if (j.transport == "webrtc" && lk != null) startRtc(this, lk.url, lk.token)
            else startHls(j)
        }
    }

    /** Connects a new LiveKit room; its event collector runs in [media], the media job. */
    private suspend fun startRtc(media: CoroutineScope, url: String, token: String) {
        val room = LiveKit.create(
            appContext,
            overrides = rtcOverrides.copy(
                audioOptions = AudioOptions(javaAudioDeviceModuleCustomizer = { b: JavaAudioDeviceModule.Builder ->
                    b.setAudioRecordErrorCallback(MicCaptureErrors(::reportMicCaptureFailure))
                }),
            ),
        )
        attach(room)
        media.launch { StartCollector(room, this@RoomSession).run() }
        try {
            room.connect(url, token)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AudioDiag.log("connect failed: ${e.javaClass.simpleName}")
            connectionLost()
            return
        }
        _state.update { it.copy(phase = Phase.Live) }
        claimAudible(AudibleSource.Source.Stage)
        dirty.trySend(Unit)
        if (ReconnectPolicy.keepMicWish(mic.wanted, state.value.role)) media.launch { afterAutomaticMic(mic.verify()) } else mic.forget()
        refreshAll()
    }

    private fun attach(room: Room) {
        releaseRtc()
        rtc = room
        room.audioTrackCaptureDefaults = captureOptions()
        mediaEpoch++
        AudioDiag.roomsOpen.incrementAndGet()
        planner.reset()
        desired.clear()
    }

    private suspend fun startHls(j: JoinResult) {
        releaseRtc()
        val info = j.hls
        if (info == null) {
            end(End.ConnectionLost)
            return
        }
        val player = hls ?: HlsPlayer(appContext, api, scope).also { p ->
            hls = p
            scope.launch { HlsStateObserver(p, this@RoomSession).run() }
        }
        claimAudible(AudibleSource.Source.Broadcast)
        player.play(info.playlistUrl, info.notBeforeMs ?: stageExit.gateFor(publicId, System.currentTimeMillis()))
        _state.update { it.copy(phase = Phase.Live) }
        refreshAll()
    }

    private fun releaseRtc() {
        val old = rtc ?: return
        rtc = null
        effects.dispose()
        previewing = false
        mic.mediaClosed()
        runCatching { old.disconnect() }
        runCatching { old.release() }
        AudioDiag.roomsOpen.decrementAndGet()
        audible.release(AudibleSource.Source.Stage)
    }

    /** A stage connection prepared while still listening; adopted when the stage is granted. */
    fun preparedRoom(url: String, token: String): StagePrepare.Connection =
        PreparedRoom(LiveKit.create(appContext), url, token, scope) { AudioDiag.log("prepared room closed") }

    /** The room dropped: try to join again within the budget, else end. */
    private fun connectionLost(backoffMs: Long = 0L) {
        if (closing || state.value.phase == Phase.Ended) return
        _state.update { it.copy(phase = Phase.Reconnecting) }
        scope.launch {
            val attempt = reconnects++
            delay(if (backoffMs > 0) backoffMs else ReconnectPolicy.delayMs(attempt, state.value.transport == "hls"))
            rejoin()
        }
    }

    /** Joins again; [forceSsp] asks the server for the stage path when the broadcast failed. */
    suspend fun rejoin(forceSsp: Boolean = false) {
        if (closing) return
        if (!budget.tryStart(SystemClock.elapsedRealtime())) {
            end(End.ConnectionLost)
            return
        }
        try {
            val j = api.join(publicId, accessCode, degraded = forceSsp)
            reconnects = 0
            start(j)
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            when (val outcome = RejoinPolicy.onError(e.code, join.hls != null)) {
                is RejoinPolicy.Outcome.BackToBroadcast -> {
                    notice(outcome.notice)
                    scope.launch { RejoinDelayCoroutine(outcome, this@RoomSession).invoke() }
                }
                RejoinPolicy.Outcome.Ended -> end(End.RoomEnded)
                RejoinPolicy.Outcome.Removed -> end(End.Removed)
                is RejoinPolicy.Outcome.Full -> end(End.RoomFull)
                RejoinPolicy.Outcome.NeedsCode -> end(End.NeedsCode)
                RejoinPolicy.Outcome.ConnectionLost -> connectionLost(ReconnectPolicy.backoffMs(e.status, e.retryAfterSeconds))
            }
        } catch (e: Exception) {
            connectionLost()
        }
    }

    /** From the end screen: join again, with a new code or taking over from another device. */
    fun retry(joinCode: String? = null, overrideDuplicate: Boolean = false) {
        if (joinCode != null) accessCode = joinCode
        closing = false
        budget.reset()
        scope.launch {
            try {
                val j = api.join(publicId, accessCode, takeover = overrideDuplicate)
                _state.update { it.copy(deviceConflict = null) }
                start(j)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                com.renvobex.meet.net.DeviceSessions.conflictOf(e)?.let { c ->
                    _state.update { it.copy(deviceConflict = c) }
                    end(End.Duplicate)
                    return@launch
                }
                when (RejoinPolicy.onError(e.code, false)) {
                    RejoinPolicy.Outcome.Ended -> end(End.RoomEnded)
                    RejoinPolicy.Outcome.Removed -> end(End.Removed)
                    RejoinPolicy.Outcome.NeedsCode -> end(End.NeedsCode)
                    is RejoinPolicy.Outcome.Full -> end(End.RoomFull)
                    else -> notice(Fa.errorText(e))
                }
            } catch (e: Exception) {
                end(End.ConnectionLost)
            }
        }
    }

    fun end(why: End) {
        _state.update { it.copy(phase = Phase.Ended, end = why, micOn = false, camOn = false) }
        stopMedia()
    }

    private fun stopMedia() {
        mediaJob?.cancel()
        micWatch?.cancel()
        loops?.cancel()
        loops = null
        videoJob?.cancel()
        videoJob = null
        mic.forget()
        prepare.dispose()
        releaseRtc()
        hls?.release()
        hls = null
        videoPlayer?.release()
        videoPlayer = null
        audible.releaseAll()
    }

    /** Leaves the room: tells the server as [LeavePlan] says, then ends as Left. */
    fun leave() {
        val s = state.value
        val calls = LeavePlan.calls(s.phase == Phase.Ended, true, s.role)
        closing = true
        end(End.Left)
        scope.launch {
            for (call in calls) runCatching {
                when (call) {
                    LeavePlan.Call.Leave -> api.leave(publicId)
                    LeavePlan.Call.LeaveStage -> api.leaveStage(publicId)
                }
            }
        }
    }

    /** Releases everything without telling the server; the session is not used again. */
    fun close() {
        closing = true
        networkWatch.stop()
        networkBack.stop()
        stopMedia()
        effects.shutdown()
    }

    /* -------------------------------- loops -------------------------------- */

    private suspend fun runLoops() = supervisorScope {
        launch(CoroutineExceptionHandler { _, e -> SubscriptionLoopFailure(this@RoomSession).invoke(e) }) {
            for (unused in dirty) {
                rebuildPeople()
                planSubscriptions()
            }
        }
        launch(CoroutineExceptionHandler { _, e -> SceneLoopErrorHandler(this@RoomSession).invoke(e) }) {
            while (true) {
                delay(1_000)
                relayout()
                planSubscriptions()
            }
        }
        while (true) {
            delay(15_000)
            guarded { refreshAll() }
        }
    }

    private suspend fun refreshAll() = guarded { RefreshAllCoroutine(this).invoke() }

    /** Runs [block]; a failure other than cancellation is only logged. */
    suspend fun guarded(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AudioDiag.log("refresh failed: ${e.javaClass.simpleName}")
        }
    }

    suspend fun refreshMe() {
        val me = api.me(publicId) ?: return
        if (ReconnectPolicy.removalIsReal(me)) {
            end(End.Removed)
            return
        }
        val wasStage = state.value.onStage
        _state.update {
            it.copy(
                role = me.role, request = me.request, participantId = me.participantId,
                acting = me.acting, timer = me.timer, presence = me.presence,
                restrictions = me.restrictions, questionMutedUntil = me.questionMutedUntil,
                stagePrepare = me.stagePrepare, canMic = me.role != "listener" && !me.restrictions.speaking,
                stageInvite = ReconnectPolicy.invitedFromBroadcast(it.transport, me.role) && !it.micOn,
            )
        }
        val now = state.value
        // The camera control follows the stage at once, not at the next scene refresh.
        if (wasStage != now.onStage) refreshScene()
        if (wasStage && !now.onStage) {
            stageExit.note(publicId, System.currentTimeMillis())
            (MicErrors.leftStageWhileLive(true, now.micOn, now.role) ?: StageLines.left(true, now.micOn, now.request != null))?.let(::notice)
            if (now.micOn) setMic(false)
        }
        if (now.room.broadcastLive && pathJob?.isActive != true && ReconnectPolicy.shouldMoveToBroadcast(now.role, now.transport,
                rtc?.state == Room.State.CONNECTED, now.request?.status == "pending", broadcastReturns, closing, now.phase == Phase.Ended) &&
            pathGapPassed(now.role)
        ) {
            broadcastReturns++
            pathJob = scope.launch { rejoin() }
        }
        // On the broadcast, a granted stage is joined over WebRTC: the prepared room when ready,
        // else a fresh join.
        if (now.transport == "hls" && me.transport == "webrtc" && now.onStage && pathGapPassed(now.role)) {
            val adopted = prepare.adopt() as? PreparedRoom
            if (adopted != null) adoptRoom(adopted.handOver()) else rejoin()
        }
    }

    /** Whether a switch between the broadcast and WebRTC may run now; else refreshMe runs again once the gap has passed. */
    private fun pathGapPassed(role: String): Boolean {
        val left = (pathChangedAt ?: return true) + ReconnectPolicy.pathChangeGapMs(state.value.transport, role) - SystemClock.elapsedRealtime()
        if (left <= 0) return true
        if (pathJob?.isActive != true) pathJob = scope.launch { delay(left); pathJob = null; guarded { refreshMe() } }
        return false
    }

    private suspend fun adoptRoom(room: Room) {
        pathChangedAt = SystemClock.elapsedRealtime()
        attach(room)
        hls?.release()
        hls = null
        audible.release(AudibleSource.Source.Broadcast)
        claimAudible(AudibleSource.Source.Stage)
        prepare.reset()
        _state.update { it.copy(transport = "webrtc", phase = Phase.Live) }
        mediaJob?.cancel()
        mediaJob = scope.launch { adoptPrepared(room) }
        dirty.trySend(Unit)
    }

    suspend fun refreshRoom() {
        val room = api.roomView(publicId)
        _state.update { it.copy(room = room) }
    }

    suspend fun refreshScene() {
        val s = api.scene(publicId)
        _state.update { it.copy(scene = s.scene, overlay = s.overlay, liveScreens = s.liveScreens, canCamera = !AudioOnly.videoOff(!s.cameraEnabled, it.role, it.onStage)) }
        relayout()
    }

    suspend fun refreshPresentation() {
        val p = api.presentation(publicId)
        _state.update { it.copy(presentation = p) }
    }

    suspend fun refreshRoster() {
        val roster = api.roster(publicId)
        val people = (roster.managers.map { it to "moderator" } + roster.speakers.map { it to "speaker" })
            .map { (p, role) -> Person(p.identity, p.name, role, false, false, false, p.identity == state.value.identity) }
        _state.update { it.copy(people = people, presence = roster.presence) }
    }

    suspend fun refreshManager() {
        if (!state.value.isManager) return
        val snapshot = api.moderation(publicId)
        _state.update { it.copy(manager = it.manager.copy(snapshot = snapshot)) }
        val broadcast = api.externalBroadcast(publicId)
        _state.update { it.copy(manager = it.manager.copy(broadcast = broadcast)) }
    }

    suspend fun refreshLibrary() {
        val items = api.library(publicId)
        _state.update { it.copy(manager = it.manager.copy(library = items)) }
    }

    suspend fun refreshNotes() {
        if (!StageNotes.available(state.value.role, state.value.transport)) return
        val notes = api.stageNotes(publicId)
        _state.update { it.copy(notes = notes.notes, receipts = notes.receipts) }
    }

    /* ------------------------------ room events ------------------------------ */

    suspend fun onEvent(event: RoomEvent) {
        when (event) {
            is RoomEvent.DataReceived -> onData(event.data)
            is RoomEvent.Disconnected -> if (event.room === rtc) {
                // Removed by the media server: /me says whether the removal is real, and refreshMe
                // then ends the visit (ReconnectPolicy.removalIsReal); otherwise the room reconnects.
                if (event.reason == DisconnectReason.PARTICIPANT_REMOVED) guarded { refreshMe() }
                connectionLost()
            }
            is RoomEvent.Connected, is RoomEvent.Reconnected -> {
                reconnects = 0
                dirty.trySend(Unit)
            }
            is RoomEvent.ParticipantConnected, is RoomEvent.ParticipantDisconnected,
            is RoomEvent.TrackPublished, is RoomEvent.TrackUnpublished,
            is RoomEvent.TrackSubscribed, is RoomEvent.TrackUnsubscribed,
            is RoomEvent.TrackMuted, is RoomEvent.TrackUnmuted,
            is RoomEvent.ActiveSpeakersChanged -> dirty.trySend(Unit)
            else -> {}
        }
    }

    private suspend fun onData(bytes: ByteArray) {
        Reactions.parseBurst(bytes)?.let { burst ->
            for (mark in Reactions.marksFor(burst, ownReactions.takeFor(burst.at))) _reactionMarks.tryEmit(mark)
            return
        }
        val msg = ControlMsg.parse(bytes.toString(Charsets.UTF_8)) ?: return
        _hints.tryEmit(msg.type)
        guarded { handleControl(msg.type, msg) }
    }

    private fun rebuildPeople() {
        val room = rtc ?: return
        val all: List<Participant> = listOf<Participant>(room.localParticipant) + room.remoteParticipants.values
        val people = all.mapNotNull { p ->
            val identity = p.identity?.value ?: return@mapNotNull null
            if (SubscriptionPlanner.isWorker(identity)) return@mapNotNull null
            Person(
                identity, p.name ?: identity,
                if (p === room.localParticipant) state.value.role else "speaker",
                p.isCameraEnabled(), p.isMicrophoneEnabled(), p.isSpeaking,
                p === room.localParticipant, p.isScreenShareEnabled(),
            )
        }
        _state.update { it.copy(people = people, micOn = localMicLive(), trackEpoch = it.trackEpoch + 1) }
        relayout()
    }

    private fun relayout() {
        val s = state.value
        val people = s.people.map { ScenePerson(it.identity, it.cameraOn, it.micOn, it.speaking) }
        val presenting = s.presentation?.current?.asset != null
        val resolved = resolveSceneKind(
            SceneMode.parse(s.scene.mode) ?: SceneMode.Auto,
            SceneAvailability(presenting, people.any { it.cameraOn }, s.scene.image != null),
            people.any { it.cameraOn },
        )
        val focus = liveFocus(s.focus ?: s.scene.pinnedIdentity, presenting, people)
        main = stepMain(main, people, focus, SystemClock.elapsedRealtime())
        val layout = layoutScene(resolved.kind, people, focus ?: main.main, main.lastSpoke, 4, presenting)
        _state.update { it.copy(resolved = resolved, layout = layout) }
    }

    private fun planSubscriptions() {
        val room = rtc ?: return
        val pubs = room.remoteParticipants.values.flatMap { p ->
            val identity = p.identity?.value ?: ""
            p.trackPublications.values.filterIsInstance<RemoteTrackPublication>().map { pub ->
                val kind = when {
                    pub.kind == Track.Kind.AUDIO -> SubscriptionPlanner.Kind.Audio
                    pub.source == Track.Source.CAMERA -> SubscriptionPlanner.Kind.Camera
                    pub.source == Track.Source.SCREEN_SHARE -> SubscriptionPlanner.Kind.Screen
                    else -> SubscriptionPlanner.Kind.OtherVideo
                }
                SubscriptionPlanner.Pub(pub.sid, identity, kind, desired[pub.sid] ?: false, pub.track != null)
            }
        }
        val want = SubscriptionPlanner.Want(!state.value.audioOnly, shown.toSet())
        for ((sid, on) in planner.plan(pubs, want, SystemClock.elapsedRealtime())) {
            val pub = room.remoteParticipants.values.firstNotNullOfOrNull { it.trackPublications[sid] as? RemoteTrackPublication }
            runCatching { pub?.setSubscribed(on) }.onSuccess { desired[sid] = on }
        }
    }

    /** A video tile came into view or left it. */
    fun tileShown(key: String, on: Boolean) {
        if (on) shown.add(key) else shown.remove(key)
        planSubscriptions()
    }

    fun initRenderer(view: TextureViewRenderer) {
        rtc?.initVideoRenderer(view)
    }

    /** Draws [identity]'s camera into [renderer]; the returned function unbinds it. */
    fun bindVideo(identity: String, renderer: TextureViewRenderer): () -> Unit =
        bind(identity, Track.Source.CAMERA, renderer) ?: {}

    fun bindScreen(identity: String, renderer: TextureViewRenderer): (() -> Unit)? =
        bind(identity, Track.Source.SCREEN_SHARE, renderer)

    private fun bind(identity: String, source: Track.Source, renderer: TextureViewRenderer): (() -> Unit)? {
        val room = rtc ?: return null
        val p: Participant = if (identity == state.value.identity) room.localParticipant
        else room.getParticipantByIdentity(identity) ?: return null
        val track = p.getTrackPublication(source)?.track as? VideoTrack ?: return null
        track.addRenderer(renderer)
        return { track.removeRenderer(renderer) }
    }

    /* --------------------------------- audio --------------------------------- */

    fun claimAudible(source: AudibleSource.Source) {
        if (!audible.claim(source)) AudioDiag.log("audio taken over by $source")
    }

    fun localMicLive(): Boolean {
        val pub = rtc?.localParticipant?.getTrackPublication(Track.Source.MICROPHONE) ?: return false
        return pub.track != null && !pub.muted
    }

    fun logEchoPath(rtc: Room) {
        AudioDiag.log(EchoPath.line(EchoPath.Kind.Stage, null, null, rtc.audioTrackCaptureDefaults.echoCancellation))
    }

    fun setMic(on: Boolean) {
        scope.launch { switchMic(on) }
    }

    /** Turns the microphone on or off; null on success, else the failure code (noticed already). */
    suspend fun switchMic(on: Boolean): String? {
        val s = state.value
        if (on && (rtc == null || !s.canMic)) {
            notice(MicErrors.cannotSpeak(rtc != null, s.role, s.restrictions, s.request?.status == "pending"))
            return MicErrors.refusalCode(s.role, s.restrictions)
        }
        if (on && ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            notice(MicErrors.permissionDenied(false))
            return "permission_denied"
        }
        if (on && !promoteToMic()) notice(MicErrors.promoteRefused(true))
        _state.update { it.copy(micBusy = true) }
        val outcome = mic.request(on, forceNow = true)
        _state.update { it.copy(micBusy = false, micOn = localMicLive()) }
        if (on) reportMic(outcome) else micWatch?.cancel()
        return when (outcome) {
            MicController.Outcome.Done, MicController.Outcome.Skipped, MicController.Outcome.Superseded,
            MicController.Outcome.Retrying -> null
            else -> {
                val revoked = outcome == MicController.Outcome.PermissionLost
                notice(MicErrors.publishFailed(revoked, state.value.restrictions))
                if (revoked) "permission_denied" else "mic_failed"
            }
        }
    }

    fun afterAutomaticMic(outcome: MicController.Outcome) {
        _state.update { it.copy(micOn = localMicLive()) }
        if (outcome == MicController.Outcome.GaveUp) notice(MicErrors.publishFailed(false, state.value.restrictions))
        reportMic(outcome)
    }

    /** Tells the backend how a microphone attempt ended, as [MicDiagnosis.eventFor] names it. */
    private fun reportMic(outcome: MicController.Outcome) {
        MicDiagnosis.eventFor(outcome, mic.lastAttempt?.cause)?.let { kind -> scope.launch { guarded { api.clientEvent(publicId, kind) } } }
    }

    /**
     * Reads the published microphone's stats every 2 s until [MicDiagnosis.classify] finds it sending nothing,
     * or dropped with the connection, and reports that; stops when the microphone goes off.
     */
    fun watchMic(attempt: MicAttempt) {
        val room = rtc ?: return
        val track = room.localParticipant.getTrackPublication(Track.Source.MICROPHONE)?.track as? LocalAudioTrack ?: return
        micWatch?.cancel()
        micWatch = scope.launch {
            val readings = ArrayDeque<MicDiagnosis.Reading>()
            while (true) {
                delay(2_000)
                val dropped = rtc !== room || state.value.phase != Phase.Live
                if (!dropped) {
                    if (!localMicLive()) return@launch
                    track.micStats()?.let { readings.addLast(it); if (readings.size > 3) readings.removeFirst() }
                }
                val (verdict, cause) = MicDiagnosis.classify(readings, dropped) ?: continue
                if (verdict == MicVerdict.Flowing && !dropped) continue
                AudioDiag.log(attempt.finish(verdict, cause, MicClock()).line())
                MicDiagnosis.eventForVerdict(verdict, cause)?.let { kind -> guarded { api.clientEvent(publicId, kind) } }
                return@launch
            }
        }
    }

    fun micCaptureFailed(what: String) {
        AudioDiag.log("mic capture failed: $what")
        scope.launch { mic.request(false, forceNow = true) }
        _state.update { it.copy(micOn = false) }
        notice(MicErrors.captureFailed(state.value.restrictions))
    }

    fun muteFromNotification() = setMic(false)

    /** The saved microphone mode's capture settings, as LiveKit takes them for a new microphone track. */
    private fun captureOptions(): LocalAudioTrackOptions {
        val spec = MicModes.capture(MicMode.parse(state.value.micMode), join.audio?.stage)
        return LocalAudioTrackOptions(
            noiseSuppression = spec.noiseSuppression, echoCancellation = spec.echoCancellation,
            autoGainControl = spec.autoGainControl, highPassFilter = spec.highPassFilter,
        )
    }

    /**
     * Saves [mode] for this user and applies it: new microphone tracks take its capture settings,
     * and a published one is replaced (published again only when it was live).
     */
    fun setMicMode(mode: MicMode) {
        micPrefs.save(mode)
        _state.update { it.copy(micMode = mode.key, micModePending = true) }
        scope.launch {
            try {
                val room = rtc ?: return@launch
                room.audioTrackCaptureDefaults = captureOptions()
                val pub = room.localParticipant.getTrackPublication(Track.Source.MICROPHONE) ?: return@launch
                val live = !pub.muted
                (pub.track as? LocalAudioTrack)?.let { room.localParticipant.unpublishTrack(it) }
                if (live) room.localParticipant.setMicrophoneEnabled(true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                micCaptureFailed(e.javaClass.simpleName)
            } finally {
                _state.update { it.copy(micModePending = false, micOn = localMicLive()) }
            }
        }
    }

    fun onMicPermission(ctx: Context, granted: Boolean) {
        if (granted) setMic(true) else notice(MicErrors.permissionDenied(false))
    }

    /* --------------------------------- camera -------------------------------- */

    fun setCamera(on: Boolean) {
        val room = rtc ?: return
        scope.launch {
            try {
                if (on && api.cameraSlot(publicId) == com.renvobex.meet.net.CameraSlot.Full) {
                    notice("جای دوربین‌های جلسه پر است.")
                    return@launch
                }
                cameraLock.withLock {
                    if (on) applyBackground(room, cameraKind(true))
                    room.localParticipant.setCameraEnabled(on)
                }
                if (!on) runCatching { api.releaseCameraSlot(publicId) }
                _state.update { it.copy(camOn = on) }
                syncEffectUi()
                dirty.trySend(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                notice(Fa.errorText(e))
            } catch (e: Exception) {
                if (on) runCatching { api.releaseCameraSlot(publicId) }
                effectFailedInline(room, if (on) CameraKind.PlainPublished else CameraKind.Off)
            }
        }
    }

    fun onCameraPermission(ctx: Context, granted: Boolean) {
        if (granted) setCamera(true) else notice("اجازه\u200cی دوربین داده نشده است.")
    }

    /** Changes the background effect; [persist] keeps it for the next visit. */
    fun setBackground(persist: Boolean = false, transform: (EffectSettings) -> EffectSettings) {
        effectSettings = transform(effectSettings).sanitized(customExists)
        if (persist) effectPrefs.save(effectSettings)
        syncEffectUi()
        val room = rtc ?: return
        scope.launch(CoroutineExceptionHandler { _, e -> SetBackgroundErrorHandler(this).invoke(e) }) {
            cameraLock.withLock { applyBackground(room, cameraKind(state.value.camOn)) }
            syncEffectUi()
        }
    }

    /** What the camera shows, or would show when [on]. */
    private fun cameraKind(on: Boolean) = when {
        !on -> if (previewing) CameraKind.EffectPreview else CameraKind.Off
        effects.getPublished() -> CameraKind.EffectPublished
        else -> CameraKind.PlainPublished
    }

    /** Brings the camera showing [kind] in line with the settings as [Transitions] decides; a pipeline of another power profile is rebuilt. */
    private suspend fun applyBackground(room: Room, kind: CameraKind) {
        when (Transitions.decide(kind, effectSettings, effects.getActive() && effects.profileFor(effectSettings) != effects.getProfile())) {
            Change.InPlace -> effects.applyInPlace(effectSettings)
            Change.EndPreview -> stopPreview()
            Change.ReplaceTrack, Change.RebuildEffect -> try {
                if (kind == CameraKind.EffectPreview) previewEffect(room) else replaceCamera(room)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                SetBackgroundEffectCoroutine(this, room, kind).invoke()
            }
            else -> {}
        }
    }

    /**
     * Unpublishes the camera track and, when [on], publishes the effect track, or the plain camera
     * when effects can't run here or fail to start.
     */
    private suspend fun replaceCamera(room: Room, on: Boolean = true) {
        room.localParticipant.getTrackPublication(Track.Source.CAMERA)?.track?.let { room.localParticipant.unpublishTrack(it) }
        effects.dispose()
        previewing = false
        if (!on) return
        if (effectSettings.mode.isEffect() && effects.unavailable() == null) {
            if (attemptPublish(::loopFailed) { effects.publish(room, effects.start(room, effectSettings)) }) return
            effects.dispose()
            effectFailed(EffectFailure.StartFailed)
        }
        effects.awaitDisposed()
        room.localParticipant.setCameraEnabled(true)
    }

    fun syncEffectUi() {
        _state.update {
            it.copy(effect = it.effect.copy(settings = effectSettings, hasCustom = customExists, epoch = it.effect.epoch + 1,
                unavailable = effects.unavailable(), running = effects.getActive(), profile = effects.getProfile(),
                previewing = previewing, previous = setAside))
        }
    }

    /** Shows the chosen effect on the person's own camera, unpublished, while the camera is off. */
    fun startPreview() {
        val room = rtc ?: return
        scope.launch(CoroutineExceptionHandler { _, e -> SetBackgroundErrorHandler(this).invoke(e) }) {
            cameraLock.withLock {
                if (!previewing && !state.value.camOn && effectSettings.mode.isEffect() && effects.unavailable() == null) previewEffect(room)
            }
            syncEffectUi()
        }
    }

    /** (Re)starts the effect for the preview; a start that fails counts as an effect failure. */
    private suspend fun previewEffect(room: Room) {
        effects.dispose()
        previewing = false
        try {
            effects.start(room, effectSettings)
            previewing = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            effectFailed(EffectFailure.StartFailed)
        }
    }

    /** Ends the preview on close or when the page goes. */
    fun endPreview() {
        scope.launch { cameraLock.withLock { stopPreview() }; syncEffectUi() }
    }

    private fun stopPreview() {
        if (!previewing) return
        previewing = false
        effects.dispose()
    }

    /** Draws the previewed effect into [renderer]; the returned function unbinds it. */
    fun bindPreview(renderer: TextureViewRenderer): () -> Unit = effects.bind(renderer)

    /** After the app closed during an effect last time: lets effects run again. */
    fun enableEffectsAgain() {
        effects.acknowledgeCrash()
        syncEffectUi()
    }

    /** Puts back the choice that an effect failure set aside. */
    fun backToPrevious() {
        val choice = setAside ?: return
        setAside = null
        setBackground(persist = true) { choice }
    }

    /** An effect failed: counted, the setting falls back to no effect and its track gives way to the plain camera. */
    suspend fun effectFailed(why: EffectFailure) {
        EffectDiag.log("camera effect failed: $why")
        EffectHealth.INSTANCE.failures.record()
        if (effectSettings.mode.isEffect()) setAside = effectSettings
        setBackground(true) { it.copy(mode = com.renvobex.meet.effects.BackgroundMode.Normal) }
        notice(Fa.bgFailed(why))
        val room = rtc ?: return
        if (effects.getActive()) replaceCamera(room, state.value.camOn)
    }

    suspend fun effectFailedInline(room: Room, kind: CameraKind) {
        EffectDiag.log("camera failed while $kind")
        runCatching { room.localParticipant.setCameraEnabled(false) }
        _state.update { it.copy(camOn = false) }
        notice("دوربین روشن نشد.")
    }

    fun loopFailed(t: Throwable) {
        EffectDiag.log("session loop failed: ${t.javaClass.simpleName}")
    }

    fun setUiVisible(visible: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (!visible) {
            hiddenAt = now
            if (state.value.camOn) {
                cameraPausedByHide = true
                setCamera(false)
                if (SystemUiTrip.INSTANCE.announceOnStop(systemUiExpected)) notice("دوربین در پس‌زمینه خاموش شد.")
            }
        } else {
            val away = hiddenAt?.let { now - it } ?: -1L
            if (SystemUiTrip.INSTANCE.resumeOnReturn(cameraPausedByHide, true, away)) setCamera(true)
            cameraPausedByHide = false
            hiddenAt = null
        }
    }

    fun expectSystemUi() {
        systemUiExpected = true
    }

    fun systemUiClosed() {
        systemUiExpected = false
    }

    /* ------------------------------ stage and speak ------------------------------ */

    fun requestToSpeak() {
        scope.launch {
            if (state.value.stagePrepare) {
                val probe = RequestToSpeakMicProbeCoroutine(this@RoomSession).invoke() as MicProbe.Result
                MicProbe.refusal(probe)?.let { notice(it); return@launch }
                prepare.start(UUID.randomUUID().toString())
            }
            act({ RequestToSpeakApiCoroutine(this@RoomSession).invoke() }, { RequestToSpeakRefreshCoroutine(this@RoomSession).invoke() })
        }
    }

    fun cancelRequest() {
        scope.launch {
            act({ api.cancelSpeakRequest(publicId) }, { refreshMe() })
            prepare.stop()
        }
    }

    fun acceptUnmute(ctx: Context, launchPerm: () -> Unit) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            _state.update { it.copy(unmuteBy = null) }
            scope.launch { answerUnmute(true, null) }
        } else {
            launchPerm()
        }
    }

    fun declineUnmute() {
        _state.update { it.copy(unmuteBy = null) }
        scope.launch { answerUnmute(false, null) }
    }

    fun onUnmutePermission(ctx: Context, granted: Boolean) {
        _state.update { it.copy(unmuteBy = null) }
        if (!granted) notice(MicErrors.permissionDenied(false))
        scope.launch { answerUnmute(true, if (granted) null else "permission_denied") }
    }

    suspend fun reportUnmute(what: String, failure: String?) {
        guarded { api.micRequestAnswer(publicId, what, failure.orEmpty()) }
    }

    /* ------------------------------ room actions ------------------------------ */

    /** Shows [text] as the standing notice; null clears it. */
    fun notice(text: String?) {
        _state.update { it.copy(notice = text) }
    }

    fun react(id: String) {
        ownReactions.sent(System.currentTimeMillis() / 1000, id)
        Reactions.emoji(id)?.let { _reactionMarks.tryEmit(ReactionMark(id, it, 1, true)) }
        scope.launch {
            try {
                api.react(publicId, id)
            } catch (e: ApiException) {
                notice(Reactions.refusal(e))
            }
        }
    }

    fun unban(id: String) {
        scope.launch { act({ api.unban(publicId, id) }, { refreshManager() }) }
    }

    fun readNote(id: String) {
        _state.update { s -> s.copy(notes = s.notes.filter { it.id != id }) }
        scope.launch { act({ api.readStageNote(publicId, id) }, { refreshNotes() }) }
    }

    fun sendNote(to: String, toName: String, text: String, requestId: String, done: (Boolean) -> Unit) {
        scope.launch {
            val ok = try {
                api.sendStageNote(publicId, to, text, requestId)
                notice(Fa.noteSent(toName))
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notice(StageNotes.refusal(e))
                false
            }
            done(ok)
        }
    }

    /** Dismisses the receipt of a note this person sent. */
    fun dismissReceipt(id: String) {
        _state.update { s -> s.copy(receipts = s.receipts.filter { it.id != id }) }
        scope.launch { act({ api.dismissStageReceipt(publicId, id) }, { refreshNotes() }) }
    }

    fun annotate(assetId: String, page: Int, body: kotlinx.serialization.json.JsonObject, done: () -> Unit) {
        scope.launch {
            act({ api.annotate(publicId, assetId, page, body) }, { })
            done()
        }
    }

    suspend fun annotations(assetId: String, page: Int) = api.annotations(publicId, assetId, page)

    suspend fun picture(path: String): ByteArray = api.bytes(path)

    fun showQuestionOnPicture(id: String) {
        scope.launch { act({ api.showOverlay(publicId, id) }, { refreshScene() }) }
    }

    fun hideQuestionOnPicture() {
        scope.launch { act({ api.hideOverlay(publicId) }, { refreshScene() }) }
    }

    fun recording(action: String) {
        scope.launch { act({ api.recording(publicId, action) }, { refreshRoom(); refreshManager() }) }
    }

    fun setFocus(identity: String?) {
        _state.update { it.copy(focus = identity) }
        relayout()
    }

    fun setManagerPanel(open: Boolean) {
        managerPanel = open
        _state.update { it.copy(manager = it.manager.copy(panelOpen = open)) }
        if (open) scope.launch { GuardedRefresh(this@RoomSession).run(); guarded { refreshManager() } }
    }

    fun setAudioOnly(on: Boolean) {
        _state.update { it.copy(audioOnly = on) }
        planSubscriptions()
    }

    fun dismissLowDataHint() {
        _state.update { it.copy(lowDataHintDismissed = true) }
    }

    fun resumeBroadcast() {
        hls?.resume()
    }

    fun dismissDeviceConflict() {
        _state.update { it.copy(deviceConflict = null) }
    }

    fun dismissRecordingReminder() {
        _state.update { it.copy(manager = it.manager.copy(snapshot = it.manager.snapshot?.let { s -> s.copy(viewer = s.viewer.copy(record = false)) })) }
    }

    /** A picked presentation file: staged in [uploads]. */
    suspend fun pickOf(uri: Uri): Boolean {
        val resolver = appContext.contentResolver
        var name = uri.lastPathSegment ?: "file"
        var size = -1L
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { c ->
            if (c.moveToFirst()) {
                c.getString(0)?.let { name = it }
                if (!c.isNull(1)) size = c.getLong(1)
            }
        }
        return uploads.choose(UploadPick(name, size, resolver.getType(uri)) { resolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(uri.toString()) })
    }

    /* ------------------------------ screen and video ------------------------------ */

    fun openScreen(way: ScreenShare.Way) {
        when (way) {
            ScreenShare.Way.Rtc -> watchScreen()
            ScreenShare.Way.ViewerVideo -> startVideo()
            ScreenShare.Way.None -> {}
        }
    }

    /** Subscribes the shared screen; false when nobody shares one. */
    fun watchScreen(): Boolean {
        val person = state.value.people.firstOrNull { !it.local && it.screenOn } ?: return false
        tileShown(SubscriptionPlanner.screenKey(person.identity), true)
        return true
    }

    fun stopScreenView() {
        shown.removeAll { it.startsWith("screen:") }
        planSubscriptions()
    }

    fun onSharePermission(granted: Boolean) {
        if (granted) startVideo() else notice("اجازه\u200cی پخش تصویر داده نشد.")
    }

    /** Asks for a viewer-video seat and plays it while the seat lasts. */
    fun startVideo() {
        if (videoJob?.isActive == true) return
        _state.update { it.copy(video = VideoUi(VideoPhase.Preparing, it.video.epoch + 1)) }
        videoJob = scope.launch {
            while (true) {
                val watch = try {
                    api.videoWatch(publicId)
                } catch (e: ApiException) {
                    stopVideo(VideoPath.refusal(e) ?: Fa.errorText(e))
                    return@launch
                }
                when (val step = VideoPath.step(watch)) {
                    is VideoPath.Step.Wait -> delay(step.retryMs)
                    is VideoPath.Step.Play -> {
                        videoSession = step.sessionId
                        val player = VideoHlsPlayer(appContext, api, scope)
                        videoPlayer = player
                        claimAudible(AudibleSource.Source.ViewerVideo)
                        player.play(step.playlistUrl)
                        _state.update { it.copy(video = VideoUi(VideoPhase.Playing, it.video.epoch + 1), listenerVideo = true) }
                        hls?.setQuiet(!VideoPath.audioHlsMayPlay(state.value.video.phase))
                        launch { watchVideoState(player) }
                        videoHeartbeat(step)
                        return@launch
                    }
                }
            }
        }
    }

    /** Ends the viewer video and returns to audio; [message] says why. */
    suspend fun stopVideo(message: String?) {
        val job = videoJob
        videoJob = null
        videoPlayer?.release()
        videoPlayer = null
        audible.release(AudibleSource.Source.ViewerVideo)
        claimAudible(AudibleSource.Source.Broadcast)
        _state.update { it.copy(video = VideoUi(VideoPhase.Off, it.video.epoch + 1), listenerVideo = false) }
        hls?.setQuiet(!VideoPath.audioHlsMayPlay(state.value.video.phase))
        videoSession?.let { id -> runCatching { api.releaseVideoWatch(publicId, id) } }
        videoSession = null
        message?.let(::notice)
        job?.cancel()
    }

    fun stopVideoByUser() {
        scope.launch { stopVideo(null) }
    }
}
