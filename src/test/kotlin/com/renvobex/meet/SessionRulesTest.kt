/*
 * Checks, with plain JUnit assertions and no device, the pure decision rules behind a meeting
 * session. They cover which leave calls to make, the rejoin budget and error outcomes, reconnect
 * and refresh delays, stage and scene layout, and which person holds the main spot. The second
 * class covers the media paths: mic restore, the HLS start gate, subscription planning, status
 * lines and upload checks. Clock values are passed in as plain numbers, so each result depends
 * only on its arguments. RejoinBudget and SubscriptionPlanner are the exception: they keep state
 * between calls, so the calls on them must stay in their order.
 */
package com.renvobex.meet

import com.renvobex.meet.auth.RefreshBackoff
import com.renvobex.meet.room.VoiceRules
import com.renvobex.meet.scene.MainState
import com.renvobex.meet.scene.PresentationSlot
import com.renvobex.meet.scene.ResolvedKind
import com.renvobex.meet.scene.SceneAvailability
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.scene.SceneLayout
import com.renvobex.meet.scene.SceneMode
import com.renvobex.meet.scene.ScenePerson
import com.renvobex.meet.scene.StageSlot
import com.renvobex.meet.scene.cameraStage
import com.renvobex.meet.scene.layoutScene
import com.renvobex.meet.scene.resolveSceneKind
import com.renvobex.meet.scene.stageAvatarDp
import com.renvobex.meet.scene.stepMain
import com.renvobex.meet.scene.viewerMode
import com.renvobex.meet.scene.viewerPinned
import com.renvobex.meet.session.FgsPolicy
import com.renvobex.meet.session.GateStep
import com.renvobex.meet.session.HlsGate
import com.renvobex.meet.session.MicRestore
import com.renvobex.meet.session.MicRestoreStep
import com.renvobex.meet.session.PrepareLines
import com.renvobex.meet.session.StageLines
import com.renvobex.meet.session.StagePrepare
import com.renvobex.meet.session.SubscriptionPlanner
import com.renvobex.meet.session.UploadCheck
import com.renvobex.meet.session.UploadError
import com.renvobex.meet.ui.Fa
import com.renvobex.meet.session.LeavePlan
import com.renvobex.meet.session.ReconnectPolicy
import com.renvobex.meet.session.RejoinBudget
import com.renvobex.meet.session.RejoinPolicy
import com.renvobex.meet.session.UploadMath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The pure rules that leaving, rejoining, reconnecting, the stage and uploads rest on. */
class SessionRulesTest {
    @Test
    fun leaveMakesOnlyTheCallsItMay() {
        // Once the room has ended, not even a speaker who may leave gets a call.
        assertEquals(emptyList<LeavePlan.Call>(), LeavePlan.calls(ended = true, canLeave = true, role = "speaker"))
        // If the person may leave, the leave call is expected. If not, a speaker gets the
        // leave-stage call and a listener gets nothing.
        assertEquals(listOf(LeavePlan.Call.Leave), LeavePlan.calls(false, true, "listener"))
        assertEquals(listOf(LeavePlan.Call.LeaveStage), LeavePlan.calls(false, false, "speaker"))
        assertEquals(emptyList<LeavePlan.Call>(), LeavePlan.calls(false, false, "listener"))
    }

    @Test
    fun rejoinBudgetSlidesItsWindow() {
        // This budget allows two starts per 1000 ms window, and every call below shares it.
        val budget = RejoinBudget(maxAttempts = 2, windowMs = 1_000)
        assertTrue(budget.tryStart(0))
        assertTrue(budget.tryStart(500))
        // At 999 both earlier starts (0 and 500) are still inside the window, so a third start is
        // refused.
        assertFalse(budget.tryStart(999))
        // The first start expires exactly one window later.
        assertTrue(budget.tryStart(1_000))
        // At 1400 the start at 0 has expired, and the refused try at 999 was never counted. Only
        // the starts at 500 and 1000 remain, giving 2.
        assertEquals(2, budget.used(1_400))
    }

    @Test
    fun rejoinErrorsMapToOutcomes() {
        assertEquals(RejoinPolicy.Outcome.Ended, RejoinPolicy.onError("room_not_live", false))
        assertEquals(RejoinPolicy.Outcome.Removed, RejoinPolicy.onError("participant_removed", true))
        // The boolean decides room_full: true gives BackToBroadcast after 3000 ms, and false gives
        // Full.
        assertEquals(3_000L, (RejoinPolicy.onError("room_full", true) as RejoinPolicy.Outcome.BackToBroadcast).delayMs)
        assertTrue(RejoinPolicy.onError("room_full", false) is RejoinPolicy.Outcome.Full)
        assertEquals(RejoinPolicy.Outcome.NeedsCode, RejoinPolicy.onError("access_code_invalid", false))
        // An unrecognised error code falls back to ConnectionLost.
        assertEquals(RejoinPolicy.Outcome.ConnectionLost, RejoinPolicy.onError("teapot", true))
    }

    @Test
    fun reconnectDelaysGrowToTheirCapAndClampJitter() {
        // At attempt 0 the delay is 250 ms for audio and 3000 ms otherwise. Jitter values of -3
        // and 7 move neither delay.
        assertEquals(250L, ReconnectPolicy.delayMs(0, audio = true, jitter = -3.0))
        assertEquals(3_000L, ReconnectPolicy.delayMs(0, audio = false, jitter = 7.0))
        assertEquals(4_000L, ReconnectPolicy.delayMs(3, audio = true, jitter = 0.0))
        // A huge attempt must not wrap the shift to a short delay.
        assertEquals(30_000L, ReconnectPolicy.delayMs(70, audio = false, jitter = 1.0))
        // A 429 with a hint of 99 is capped at 30000 ms, and a 429 without a hint waits 5000 ms. A
        // 503 expects 0 even when it carries a hint.
        assertEquals(30_000L, ReconnectPolicy.backoffMs(429, 99))
        assertEquals(5_000L, ReconnectPolicy.backoffMs(429, null))
        assertEquals(0L, ReconnectPolicy.backoffMs(503, 10))
        // The arguments are the same except one count: at 2 a listener on webrtc still moves to
        // broadcast, and at 3 it does not.
        assertTrue(ReconnectPolicy.shouldMoveToBroadcast("listener", "webrtc", true, false, 2, false, false))
        assertFalse(ReconnectPolicy.shouldMoveToBroadcast("listener", "webrtc", true, false, 3, false, false))
        assertEquals(5_000L, ReconnectPolicy.pathChangeGapMs("hls", "speaker"))
    }

    @Test
    fun refreshBackoffStepsAndJitter() {
        // The base is held between 1 and 30 seconds, so -4 gives 1 and 40 gives 30.
        assertEquals(1, RefreshBackoff.INSTANCE.baseSeconds(-4))
        assertEquals(30, RefreshBackoff.INSTANCE.baseSeconds(40))
        // Attempt 2 gives 4000 ms at jitter 0.5. At jitter 9.0 it gives 4800 ms, only a fifth
        // more, so a large jitter is bounded.
        assertEquals(4_000L, RefreshBackoff.INSTANCE.delayMs(2, 0.5))
        assertEquals(4_800L, RefreshBackoff.INSTANCE.delayMs(2, 9.0))
    }

    @Test
    fun cameraStageKeepsTheLeadAndCountsOverflow() {
        // The layout has five thumbnails after the main, one person already counted as overflow,
        // and the presentation shown as a thumb.
        val layout = SceneLayout(SceneKind.Camera, "main", mainVideo = false,
            thumbs = listOf("a", "b", "c", "d", "e"), overflow = 1, presentation = PresentationSlot.Thumb)
        val stage = cameraStage(layout, cameraSlots = 4)
        // The first thumb takes the lead slot with video, and neither of the first two slots is
        // pickable.
        assertEquals(StageSlot("a", video = true, pickable = false), stage.slots[0])
        // The main follows without video, as its layout's mainVideo says.
        assertEquals(StageSlot("main", video = false, pickable = false), stage.slots[1])
        // The third slot is empty and pickable.
        assertEquals(StageSlot(null, video = false, pickable = true), stage.slots[2])
        // 7 slots, 4 shown: 3 more join the 1 already over.
        assertEquals(4, stage.overflow)
        // Even zero camera slots yields one slot.
        assertEquals(1, cameraStage(layout, cameraSlots = 0).slots.size)
    }

    @Test
    fun sceneResolvesItsKindAndLaysOutTheMostRecentSpeakersFirst() {
        val camOnly = SceneAvailability(false, true, false)
        assertEquals(ResolvedKind(SceneKind.Camera, false), resolveSceneKind(SceneMode.Auto, camOnly, isCameraPresent = true))
        // When Presentation is asked for and only the camera is available, the kind resolves to
        // Camera and the result's flag turns true.
        assertEquals(ResolvedKind(SceneKind.Camera, true), resolveSceneKind(SceneMode.Presentation, camOnly, false))
        // With nothing available, Auto resolves to Room even though a camera is present.
        assertEquals(ResolvedKind(SceneKind.Room, false), resolveSceneKind(SceneMode.Auto, SceneAvailability(false, false, false), true))
        // A pin of presentation turns a Room mode into Presentation. Another pin, such as p1,
        // turns it into Camera.
        assertEquals(SceneMode.Presentation, viewerMode(SceneMode.Room, "presentation"))
        assertEquals(SceneMode.Camera, viewerMode(SceneMode.Room, "p1"))
        assertEquals("cfg", viewerPinned("presentation", "cfg"))

        // The three flags of ScenePerson are camera on, mic on and speaking, in that order, as the
        // named arguments further down show.
        val people = listOf(ScenePerson("a", true, true, false), ScenePerson("b", true, false, false),
            ScenePerson("c", false, true, false), ScenePerson("d", true, true, false))
        // Only d has spoken, so d leads with video. The single slot goes to a, and the overflow is
        // 1.
        assertEquals(SceneLayout(SceneKind.Camera, "d", mainVideo = true, thumbs = listOf("a"), overflow = 1, presentation = PresentationSlot.Thumb),
            layoutScene(SceneKind.Camera, people, liveFocus = null, lastSpoke = mapOf("d" to 5L), maxSlots = 1, presenting = true))
        // A live focus on c makes c the main even without a camera, so mainVideo is false. The
        // other three fill the three slots in list order.
        assertEquals(SceneLayout(SceneKind.Camera, "c", mainVideo = false, thumbs = listOf("a", "b", "d"), overflow = 0),
            layoutScene(SceneKind.Camera, people, "c", emptyMap(), 3, false))
        // The avatar is 32 in a 60 by 60 box and 72 in a 300 by 200 box.
        assertEquals(32f, stageAvatarDp(60f, 60f))
        assertEquals(72f, stageAvatarDp(300f, 200f))
    }

    @Test
    fun mainSpeakerHoldsBrieflyThenYieldsToASustainedSpeaker() {
        val quiet = ScenePerson("a", cameraOn = true, micOn = true, speaking = false)
        val talking = ScenePerson("b", cameraOn = true, micOn = true, speaking = true)
        // Candidate b has been waiting since -2000, and main a was set at 1000.
        val prev = MainState("a", since = 1_000, candidate = "b", candidateSince = -2_000, lastSpoke = emptyMap())
        // The main is held 900 ms; the candidate has spoken 3 s by then.
        assertEquals("a", stepMain(prev, listOf(quiet, talking), null, 1_899).main)
        // At 1900 b becomes main with since 1900 and keeps its candidateSince. lastSpoke then
        // records b at 1900.
        assertEquals(MainState("b", 1_900, "b", -2_000, mapOf("b" to 1_900L)), stepMain(prev, listOf(quiet, talking), null, 1_900))
        // A new candidate starts its 3 s again.
        assertEquals("a", stepMain(prev.copy(candidate = null), listOf(quiet, talking), null, 2_500).main)
        // A focus present in the room takes the main at once.
        assertEquals("a", stepMain(prev.copy(main = "b"), listOf(quiet, talking), "a", 1_000).main)

        // A main without camera that stays silent 5 s returns to the best camera.
        val dark = ScenePerson("a", cameraOn = false, micOn = false, speaking = false)
        val cam = ScenePerson("c", cameraOn = true, micOn = false, speaking = false)
        // Main a, which has no camera, last spoke at 10000, and c is the only camera.
        val silent = MainState("a", 0, null, 0, mapOf("a" to 10_000L))
        // At 14999 a is still within 5 s of its last speech.
        assertEquals("a", stepMain(silent, listOf(dark, cam), null, 14_999).main)
        // At 15000 the 5 s are up, so the main moves to c.
        assertEquals("c", stepMain(silent, listOf(dark, cam), null, 15_000).main)
    }

    @Test
    fun foregroundTypeAndUploadArithmetic() {
        assertEquals(0, FgsPolicy.INSTANCE.type(28, true))
        assertEquals(2, FgsPolicy.INSTANCE.type(29, true))
        assertEquals(130, FgsPolicy.INSTANCE.type(34, true))
        // percent expects 100 even for 500 of 100, and null when the total is 0.
        assertEquals(100, UploadMath.INSTANCE.percent(500, 100))
        assertNull(UploadMath.INSTANCE.percent(5, 0))
        assertEquals(3, UploadMath.INSTANCE.remainingSeconds(0, 21, 10))
        assertEquals(180_000L, VoiceRules.capMs(0))
        // Each freshly made key must match KEY_RE.
        assertTrue(VoiceRules.KEY_RE.matches(VoiceRules.newKey()))
    }
}

/** The rules under the session's media paths: mic restore, the HLS start gate, subscriptions, lines and uploads. */
class SessionMediaRulesTest {
    @Test
    fun micRestoreWaitsForTheSdkThenPublishesFresh() {
        val r = MicRestore.INSTANCE
        // Among these three cases, mayCreate refuses only false with true.
        assertFalse(r.mayCreate(false, true))
        assertTrue(r.mayCreate(true, true))
        assertTrue(r.mayCreate(false, false))
        assertEquals(MicRestoreStep.Nothing, r.next(false, false, true, false, 0))
        assertEquals(MicRestoreStep.Nothing, r.next(true, true, false, false, 0))
        // UseExisting requires the third flag to be true. With it false, the outcome depends on
        // the elapsed time.
        assertEquals(MicRestoreStep.UseExisting, r.next(true, false, true, true, 0))
        // WaitForSdk lasts through 5999 ms. At 6000 ms the rule switches to a fresh publish.
        assertEquals(MicRestoreStep.WaitForSdk, r.next(true, false, false, true, 5_999))
        assertEquals(MicRestoreStep.PublishFresh, r.next(true, false, false, true, 6_000))
        // replaceCapture needs its second flag to be true.
        assertTrue(r.replaceCapture(true, true, true))
        assertFalse(r.replaceCapture(true, false, true))
    }

    @Test
    fun hlsGateSeeksTowardTheAnchorAndReleasesPastIt() {
        val g = HlsGate.INSTANCE
        // With nothing known, a value of 30000 in the last argument releases with the reason
        // timeout.
        assertEquals(GateStep.Release("timeout"), g.step(null, 0, null, 0, false, 30_000))
        // Without a window start the gate waits, even when the player is ready.
        assertEquals(GateStep.Wait, g.step(null, 0, null, 10_000, true, 0))
        // Window start plus position at the anchor + 2 s: released only once the player is ready.
        assertEquals(GateStep.Release("past"), g.step(10_000, 2_000, null, 10_000, true, 0))
        assertEquals(GateStep.Wait, g.step(10_000, 2_000, null, 10_000, false, 0))
        // At position 0 the gate seeks to 2000, which is 2 s past the anchor within the window.
        assertEquals(GateStep.Seek(2_000), g.step(10_000, 0, null, 10_000, false, 0))
        // The seek stays a second short of the live edge.
        assertEquals(GateStep.Seek(1_500), g.step(10_000, 0, 2_500, 10_000, false, 0))
        // Position 1600 is short of 2000, yet the test expects Wait rather than another seek.
        assertEquals(GateStep.Wait, g.step(10_000, 1_600, null, 10_000, false, 0))
    }

    @Test
    fun subscriptionsSkipAnchorsThrottleAudioAndLingerVideo() {
        // Lingering and resending both take 10 s. The later plan calls depend on the state this
        // first call leaves.
        val p = SubscriptionPlanner(lingerMs = 10_000, resendMs = 10_000)
        val want = SubscriptionPlanner.Want(true, setOf(SubscriptionPlanner.cameraKey("b")))
        val first = p.plan(
            listOf(
                SubscriptionPlanner.Pub("s0", "ra_anchor", SubscriptionPlanner.Kind.Audio, false, false),
                SubscriptionPlanner.Pub("s1", "a", SubscriptionPlanner.Kind.Audio, false, false),
                SubscriptionPlanner.Pub("s2", "b", SubscriptionPlanner.Kind.Camera, false, false),
                SubscriptionPlanner.Pub("s3", "c", SubscriptionPlanner.Kind.Camera, true, true),
            ),
            want, 0,
        )
        // s0 from ra_anchor gets no entry. Audio s1 and the wanted camera s2 are subscribed, while
        // s3, which is unwanted and has both flags true, is unsubscribed.
        assertEquals(listOf("s1" to true, "s2" to true, "s3" to false), first)
        val later = listOf(
            SubscriptionPlanner.Pub("s1", "a", SubscriptionPlanner.Kind.Audio, true, false),
            SubscriptionPlanner.Pub("s2", "b", SubscriptionPlanner.Kind.Camera, true, true),
        )
        val hidden = SubscriptionPlanner.Want(true, emptySet())
        // At 9999 b's camera is no longer wanted but still lingers, and s1 is not sent again, so
        // the plan is empty.
        assertEquals(emptyList<Pair<String, Boolean>>(), p.plan(later, hidden, 9_999))
        // At 10000 the linger on s2 ends and the resend time for s1 has come.
        assertEquals(listOf("s1" to true, "s2" to false), p.plan(later, hidden, 10_000))
    }

    @Test
    fun stageAndPrepareLines() {
        // StageLines.left returns this line when only the first flag is set, and null when the
        // second flag is also true.
        assertEquals("مدیر جلسه شما را به جمع شنوندگان برگرداند.", StageLines.left(true, false, false))
        assertNull(StageLines.left(true, true, false))
        // Without its first flag, micPendingHint gives no hint. With it, the text differs between
        // webrtc and hls.
        assertNull(StageLines.micPendingHint(false, false, "webrtc", false))
        assertTrue(StageLines.micPendingHint(true, false, "webrtc", false)!!.startsWith("سرور"))
        assertEquals("در حال اتصال به صحنه…", StageLines.micPendingHint(true, false, "hls", false))
        val lines = PrepareLines.INSTANCE
        // Neither a missing view nor the Adopted phase shows a line.
        assertNull(lines.line(null))
        assertNull(lines.line(StagePrepare.View(StagePrepare.Phase.Adopted)))
        // For waitlist position 3, the line must contain the text from Fa.n(3).
        assertTrue(lines.line(StagePrepare.View(StagePrepare.Phase.Waitlisted, position = 3))!!.contains(Fa.n(3)))
        assertTrue(lines.line(StagePrepare.View(StagePrepare.Phase.Ready, live = true))!!.endsWith("می\u200cشنوید."))
        assertTrue(lines.line(StagePrepare.View(StagePrepare.Phase.Failed))!!.contains("ممکن نشد"))
        // Preparing and Verifying must produce the same line.
        assertEquals(lines.line(StagePrepare.View(StagePrepare.Phase.Preparing)), lines.line(StagePrepare.View(StagePrepare.Phase.Verifying)))
    }

    @Test
    fun uploadCheckCapsSizeAndAcceptsByTypeOrExtension() {
        // Zero bytes gives Empty. Exactly 200 × 1024 × 1024 bytes passes, and one byte more gives
        // TooLarge.
        assertEquals(UploadError.Empty, UploadCheck.check("a.pdf", "application/pdf", 0))
        assertNull(UploadCheck.check("a.pdf", "application/pdf", 200L * 1024 * 1024))
        assertEquals(UploadError.TooLarge, UploadCheck.check("a.pdf", "application/pdf", 200L * 1024 * 1024 + 1))
        // With no type given, the extension decides, and Clip.MP4 passes despite its capitals.
        assertNull(UploadCheck.check("Clip.MP4", null, 10))
        // A name without an extension passes on its type alone.
        assertNull(UploadCheck.check("noext", "image/png", 10))
        // An exe file with its own type gives UnsupportedType.
        assertEquals(UploadError.UnsupportedType, UploadCheck.check("setup.exe", "application/x-msdownload", 10))
    }
}
