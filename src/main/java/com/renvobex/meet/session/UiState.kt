/*
 * Holds one immutable snapshot of everything a meeting screen shows, with defaults that describe a
 * fresh session: connecting, in the listener role, over webrtc, with microphone and camera off and
 * no permission for either. Being a data class, it is changed by copying with new field values
 * rather than by mutation. The fields cover the session phase and end, local media controls,
 * people and presence, scene and presentation, moderation and manager views, stage notes with
 * their read receipts, and device conflicts. The role is kept as a plain string, and the two
 * derived properties read it to decide stage and moderator rights.
 */
package com.renvobex.meet.session

import com.renvobex.meet.effects.EffectUi
import com.renvobex.meet.net.DeviceConflict
import com.renvobex.meet.net.Presence
import com.renvobex.meet.net.PresentationSnapshot
import com.renvobex.meet.net.Restrictions
import com.renvobex.meet.net.RoomView
import com.renvobex.meet.net.SceneOverlay
import com.renvobex.meet.net.SceneState
import com.renvobex.meet.net.SpeakerRequest
import com.renvobex.meet.net.SpeakingTimer
import com.renvobex.meet.net.StageNote
import com.renvobex.meet.scene.ResolvedKind
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.scene.SceneLayout

/**
 * Both resolved and layout default to SceneKind.Room, so a new state reports the same scene kind
 * in each, and serverOffsetMs starts at 0 until a server offset is stored.
 */
data class UiState(
    val phase: Phase = Phase.Connecting,
    val end: End? = null,

    val room: RoomView = RoomView(),
    val role: String = "listener",
    val transport: String = "webrtc",
    val identity: String = "",
    val micOn: Boolean = false,
    val micBusy: Boolean = false,
    val camOn: Boolean = false,
    val canMic: Boolean = false,
    val canCamera: Boolean = false,

    val people: List<Person> = emptyList(),
    val presence: Presence = Presence(),
    val scene: SceneState = SceneState(),
    val resolved: ResolvedKind = ResolvedKind(SceneKind.Room, false),
    val layout: SceneLayout = SceneLayout(SceneKind.Room, null, false, emptyList(), 0),
    val presentation: PresentationSnapshot? = null,
    val request: SpeakerRequest? = null,
    val timer: SpeakingTimer? = null,

    /** 服务端时钟偏移（毫秒）。 */
    val serverOffsetMs: Long = 0,

    val acting: Boolean = false,
    val routes: List<Route> = emptyList(),
    val hls: HlsState = HlsState.Idle,
    val notice: String? = null,

    val trackEpoch: Int = 0,

    val manager: ManagerState = ManagerState(),

    val video: VideoUi = VideoUi(),

    val effect: EffectUi = EffectUi(),

    val focus: String? = null,

    val overlay: com.renvobex.meet.net.SceneOverlay? = null,

    val participantId: String = "",
    val restrictions: Restrictions = Restrictions(),
    val questionMutedUntil: String? = null,

    val audioOnly: Boolean = false,
    val listenerVideo: Boolean = false,
    val networkWeak: Boolean = false,
    val lowDataHintDismissed: Boolean = false,

    val micMode: String = MicMode.DEFAULT.key,
    val micModePending: Boolean = false,
    val unmuteBy: String? = null,

    val notes: List<com.renvobex.meet.net.StageNote> = emptyList(),
    /** Receipts of the notes this person sent that were read. */
    val receipts: List<com.renvobex.meet.net.StageReceipt> = emptyList(),
    val liveScreens: Int = 0,

    val stageInvite: Boolean = false,

    val stagePrepare: Boolean = false,

    val prepare: StagePrepare.View? = null,

    val deviceConflict: com.renvobex.meet.net.DeviceConflict? = null,
) {
    // The role must match "speaker" or "moderator" exactly and case-sensitively, so the default
    // "listener" or any other string gives false.
    val onStage: Boolean get() = role == "speaker" || role == "moderator"
    // Only "moderator" counts here, so every manager is also on stage while a speaker is on stage
    // without being a manager.
    val isManager: Boolean get() = role == "moderator"
}
