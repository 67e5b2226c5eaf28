package com.renvobex.meet

import com.renvobex.meet.auth.RefreshBackoff
import com.renvobex.meet.room.VoiceRules
import com.renvobex.meet.scene.PresentationSlot
import com.renvobex.meet.scene.SceneKind
import com.renvobex.meet.scene.SceneLayout
import com.renvobex.meet.scene.StageSlot
import com.renvobex.meet.scene.cameraStage
import com.renvobex.meet.session.FgsPolicy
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
        assertEquals(emptyList<LeavePlan.Call>(), LeavePlan.calls(ended = true, canLeave = true, role = "speaker"))
        assertEquals(listOf(LeavePlan.Call.Leave), LeavePlan.calls(false, true, "listener"))
        assertEquals(listOf(LeavePlan.Call.LeaveStage), LeavePlan.calls(false, false, "speaker"))
        assertEquals(emptyList<LeavePlan.Call>(), LeavePlan.calls(false, false, "listener"))
    }

    @Test
    fun rejoinBudgetSlidesItsWindow() {
        val budget = RejoinBudget(maxAttempts = 2, windowMs = 1_000)
        assertTrue(budget.tryStart(0))
        assertTrue(budget.tryStart(500))
        assertFalse(budget.tryStart(999))
        // The first start expires exactly one window later.
        assertTrue(budget.tryStart(1_000))
        assertEquals(2, budget.used(1_400))
    }

    @Test
    fun rejoinErrorsMapToOutcomes() {
        assertEquals(RejoinPolicy.Outcome.Ended, RejoinPolicy.onError("room_not_live", false))
        assertEquals(RejoinPolicy.Outcome.Removed, RejoinPolicy.onError("participant_removed", true))
        assertEquals(3_000L, (RejoinPolicy.onError("room_full", true) as RejoinPolicy.Outcome.BackToBroadcast).delayMs)
        assertTrue(RejoinPolicy.onError("room_full", false) is RejoinPolicy.Outcome.Full)
        assertEquals(RejoinPolicy.Outcome.NeedsCode, RejoinPolicy.onError("access_code_invalid", false))
        assertEquals(RejoinPolicy.Outcome.ConnectionLost, RejoinPolicy.onError("teapot", true))
    }

    @Test
    fun reconnectDelaysGrowToTheirCapAndClampJitter() {
        assertEquals(250L, ReconnectPolicy.delayMs(0, audio = true, jitter = -3.0))
        assertEquals(3_000L, ReconnectPolicy.delayMs(0, audio = false, jitter = 7.0))
        assertEquals(4_000L, ReconnectPolicy.delayMs(3, audio = true, jitter = 0.0))
        // A huge attempt must not wrap the shift to a short delay.
        assertEquals(30_000L, ReconnectPolicy.delayMs(70, audio = false, jitter = 1.0))
        assertEquals(30_000L, ReconnectPolicy.backoffMs(429, 99))
        assertEquals(5_000L, ReconnectPolicy.backoffMs(429, null))
        assertEquals(0L, ReconnectPolicy.backoffMs(503, 10))
        assertTrue(ReconnectPolicy.shouldMoveToBroadcast("listener", "webrtc", true, false, 2, false, false))
        assertFalse(ReconnectPolicy.shouldMoveToBroadcast("listener", "webrtc", true, false, 3, false, false))
        assertEquals(5_000L, ReconnectPolicy.pathChangeGapMs("hls", "speaker"))
    }

    @Test
    fun refreshBackoffStepsAndJitter() {
        assertEquals(1, RefreshBackoff.INSTANCE.baseSeconds(-4))
        assertEquals(30, RefreshBackoff.INSTANCE.baseSeconds(40))
        assertEquals(4_000L, RefreshBackoff.INSTANCE.delayMs(2, 0.5))
        assertEquals(4_800L, RefreshBackoff.INSTANCE.delayMs(2, 9.0))
    }

    @Test
    fun cameraStageKeepsTheLeadAndCountsOverflow() {
        val layout = SceneLayout(SceneKind.Camera, "main", mainVideo = false,
            thumbs = listOf("a", "b", "c", "d", "e"), overflow = 1, presentation = PresentationSlot.Thumb)
        val stage = cameraStage(layout, cameraSlots = 4)
        assertEquals(StageSlot("a", video = true, pickable = false), stage.slots[0])
        assertEquals(StageSlot("main", video = false, pickable = false), stage.slots[1])
        assertEquals(StageSlot(null, video = false, pickable = true), stage.slots[2])
        // 7 slots, 4 shown: 3 more join the 1 already over.
        assertEquals(4, stage.overflow)
        assertEquals(1, cameraStage(layout, cameraSlots = 0).slots.size)
    }

    @Test
    fun foregroundTypeAndUploadArithmetic() {
        assertEquals(0, FgsPolicy.INSTANCE.type(28, true))
        assertEquals(2, FgsPolicy.INSTANCE.type(29, true))
        assertEquals(130, FgsPolicy.INSTANCE.type(34, true))
        assertEquals(100, UploadMath.INSTANCE.percent(500, 100))
        assertNull(UploadMath.INSTANCE.percent(5, 0))
        assertEquals(3, UploadMath.INSTANCE.remainingSeconds(0, 21, 10))
        assertEquals(180_000L, VoiceRules.capMs(0))
        assertTrue(VoiceRules.KEY_RE.matches(VoiceRules.newKey()))
    }
}
