@file:JvmName("RoomScreenKt")

package com.renvobex.meet.ui

import app.compose.b_2
import app.compose.n_2
import app.compose.o_2
import app.compose.s0_2
import app.compose.s1_2
import app.compose.t0_2
import app.compose.u3_2
import app.compose.w_2

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.d_2
import c1.j_2
import c1.u_2
import c1.v_2
import com.renvobex.meet.Graph
import com.renvobex.meet.room.PanelTab
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.room.ScreenShare
import com.renvobex.meet.room.VoiceQuestionController
import com.renvobex.meet.room.VoiceQueueController
import com.renvobex.meet.session.MicErrors
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.UploadState
import u9.ma_2

private fun hasPermission(ctx: Context, permission: String): Boolean =
    ma_2.a(ctx, permission) == PackageManager.PERMISSION_GRANTED

private fun uiState(u3: u3_2<UiState>): UiState = u3.value

private fun restartRoomScreen(session: RoomSession, onExit: () -> Unit, changed: Int, composer: o_2, force: Int) {
    // Bit 1 is set on changed so the restarted call recomposes.
    RoomScreen(session, onExit, composer, b_2.A(changed or 1))
}

private fun ignoreUnit(controller: VoiceQuestionController) {
    controller.stopPreview()
}

private fun voiceQueueDisposeEffect(voiceQueue: nc.i_2<VoiceQueueController, *>, scope: t0_2): s0_2 =
    `RoomScreenKt$RoomScreen$lambda$11$0$$inlined$onDispose$1`(voiceQueue)

private fun disposeAction(session: RoomSession, scope: t0_2): s0_2 =
    `RoomScreenKt$RoomScreen$lambda$15$0$$inlined$onDispose$1`(session)

private fun screenVisible(s: s1_2<Boolean>): Boolean = s.value

private fun setScreenVisible(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun panelOpen(s: s1_2<Boolean>): Boolean = s.value

private fun setPanelOpen(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun selectedTitle(s: s1_2<String?>): String? = s.value

private fun setSelectedTitle(s: s1_2<String?>, value: String?) {
    s.value = value
}

private fun defaultPanelTab(): s1_2<PanelTab> = b_2.s(PanelTab.People)

private fun currentPanelTab(s: s1_2<PanelTab>): PanelTab = s.value

private fun setCurrentPanelTab(s: s1_2<PanelTab>, value: PanelTab) {
    s.value = value
}

private fun falseHolder(): s1_2<Boolean> = b_2.s(false)

private fun flagValue(s: s1_2<Boolean>): Boolean = s.value

private fun isAudioAllowed(u3: u3_2<Boolean>): Boolean = u3.value

private fun setFlagValue(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun isMicRequested(s: s1_2<Boolean>): Boolean = s.value

private fun setMicRequested(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun isCameraRequested(s: s1_2<Boolean>): Boolean = s.value

private fun setCameraRequested(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun isCamera(s: s1_2<Boolean>): Boolean = s.value

private fun setCamera(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun uploadState(u3: u3_2<UploadState>): UploadState = u3.value

private fun isMicPending(s: s1_2<Boolean>): Boolean = s.value

private fun setMicPending(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun micPermissionResult(session: RoomSession, ctx: Context, s: s1_2<Boolean>, granted: Boolean) {
    // The pending flag is read before it is cleared, so a grant turns the mic on only when a
    // request was actually waiting.
    val pending = isMicPending(s)
    setMicPending(s, false)
    if (granted) {
        if (pending) session.setMic(true)
    } else {
        val activity = ctx as? Activity
        // The flag passed is true only when ctx is an Activity and ma_2.b returns false. A
        // non-Activity context always passes false.
        session.notice(MicErrors.permissionDenied(activity != null && !ma_2.b(activity)))
    }
}

private fun micRequestResult(session: RoomSession, ctx: Context, granted: Boolean) {
    if (granted) session.requestToSpeak()
    else {
        val activity = ctx as? Activity
        session.notice(MicErrors.permissionDenied(activity != null && !ma_2.b(activity)))
    }
}

private fun cameraRequestResult(session: RoomSession, granted: Boolean) {
    if (granted) session.setCamera(true)
    else session.notice("اجازه\u200cی دوربین داده نشده است.")
}

private fun unmuteResult(session: RoomSession, ctx: Context, granted: Boolean) {
    // Unmute is answered with true on both outcomes.
    if (granted) session.answerUnmute(true)
    else {
        val activity = ctx as? Activity
        val blocked = activity != null && !ma_2.b(activity)
        session.notice(MicErrors.permissionDenied(blocked))
        // On denial, a reason string is also sent: permission_blocked under the same Activity and
        // ma_2.b condition as the notice, permission_denied otherwise.
        session.answerUnmute(true, if (blocked) "permission_blocked" else "permission_denied")
    }
}

private fun pendingSelection(s: s1_2<nc.i_2<String, String>?>): nc.i_2<String, String>? = s.value

private fun setPendingSelection(s: s1_2<nc.i_2<String, String>?>, value: nc.i_2<String, String>?) {
    s.value = value
}

private fun isEndScreenShown(s: s1_2<Boolean>): Boolean = s.value

private fun setEndScreenShown(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun isShareActive(s: s1_2<Boolean>): Boolean = s.value

private fun setShareActive(s: s1_2<Boolean>, value: Boolean) {
    s.value = value
}

private fun endScreenEffect(session: RoomSession, s: s1_2<Boolean>, shareActive: s1_2<Boolean>) {
    setEndScreenShown(s, false)
    // Viewer video is stopped only when a share was active. The share flag is cleared either way.
    if (isShareActive(shareActive)) session.stopVideoByUser()
    setShareActive(shareActive, false)
}

private fun roomPanelState(u3: u3_2<RoomPanels.State>): RoomPanels.State = u3.value

private fun keepScreenOnEffect(view: View, keepScreenOn: Boolean, scope: t0_2): s0_2 {
    // The flag is applied immediately. The returned dispose result keeps a reference to the view.
    view.keepScreenOn = keepScreenOn
    return `RoomScreenKt$RoomScreen$lambda$61$0$$inlined$onDispose$1`(view)
}

private fun leaveOrStage(session: RoomSession, u3: u3_2<UiState>, s: s1_2<Boolean>) {
    // On stage, this only raises the camera-requested flag. Off stage, it leaves the session.
    if (uiState(u3).onStage) setCameraRequested(s, true) else session.leave()
}

private fun markStartedA(s: s1_2<Boolean>) {
    setPanelOpen(s, true)
}

private fun startRecording(session: RoomSession) {
    session.recording("start")
}

private fun dismissPanelNotice(panels: RoomPanels) {
    panels.dismissNotice()
}

private fun screenShareWay(way: ScreenShare.Way, session: RoomSession, shareActive: s1_2<Boolean>, shareShown: s1_2<Boolean>) {
    when (way) {
        ScreenShare.Way.Rtc -> {
            // The share is marked active only when watchScreen() returns true. The end screen is
            // shown regardless.
            if (session.watchScreen()) setShareActive(shareActive, true)
            setEndScreenShown(shareShown, true)
        }
        ScreenShare.Way.ViewerVideo -> session.startVideo()
        ScreenShare.Way.None -> {}
    }
}

private fun clearSelection(s: s1_2<String?>) {
    setSelectedTitle(s, null)
}

private fun roomLayoutWrapper(
    rail: Boolean,
    height: Float,
    capStage: Boolean,
    micRequestable: Boolean,
    uiStateHolder: u3_2<UiState>,
    panelFlag: s1_2<Boolean>,
    micRequested: s1_2<Boolean>,
    session: RoomSession,
    map: Map<*, *>,
    canReact: Boolean,
    titleState: s1_2<String?>,
    pickerShown: s1_2<Boolean>,
    infoRailDp: Int,
    defaultInfoPanelHeightDp: Int,
    voiceQualityPanelMaxHeightDp: Int,
    infoTab: s1_2<PanelTab>,
    panels: RoomPanels,
    voiceQuality: VoiceQuestionController,
    currentUserId: nc.i_2<VoiceQueueController, *>,
    appGraph: Graph,
    infoPanelState: u3_2<RoomPanels.State>,
    selectionState: s1_2<nc.i_2<String, String>?>,
    context: Context,
    launcher1: g.k_2,
    launcher2: g.k_2,
    launcher3: g.k_2,
    onAction: () -> Unit,
    microphoneActive: s1_2<Boolean>,
    pendingScreenCapture: s1_2<Boolean>,
    boxScope: u_2,
    composer: o_2,
    changed: Int
) {
    var dirty = changed
    // When the caller has not already reported whether boxScope changed (bits 6 clear), the
    // composer compares it: 4 marks it changed, 2 marks it unchanged.
    if ((dirty and 6) == 0) {
        dirty = dirty or (if ((composer as w_2).f(boxScope)) 4 else 2)
    }
    // The body is skipped only when bit 0 is clear, boxScope is reported unchanged and bit 16 is
    // set. Any other combination recomposes.
    val shouldRun = (dirty and 0x13) != 18
    val force = dirty and 1
    val impl = composer as w_2
    if (impl.U(force, shouldRun)) {
        // A rail layout always counts as desktop. Otherwise the width from scope.c() decides, with
        // 600 itself counting as desktop.
        val desktop = rail || (boxScope as c_2).c().compareTo(600f) >= 0
        val state = uiState(uiStateHolder)
        val scope = boxScope as c_2
        var oncallNatural = naturalStage(state, scope.c(), height)
        // The room panel may take at most 28% of the height. For example, a height of 800 gives a
        // cap of 224.
        val roomPanelCap = height * 0.28f
        // The panel can only push the stage up on non-desktop layouts where the natural stage
        // exceeds the cap by more than 24. With a cap of 224, that needs a natural height above
        // 248.
        val roomPanelAffordableUp = !desktop && oncallNatural.compareTo(24 + roomPanelCap) > 0
        if (capStage) {
            // With capStage, the stage is bounded through v9.j0_2.c against both the panel cap and
            // 30% of scope.b(). The panel flag is then ignored.
            val infoPad = scope.b() * 0.3f
            oncallNatural = (v9.j0_2.c(i4.f_2(oncallNatural), v9.j0_2.c(i4.f_2(roomPanelCap), i4.f_2(infoPad))) as i4.f_2).N
        } else if (flagValue(panelFlag) && roomPanelAffordableUp) {
            // With the panel open and room to spare, the stage shrinks to exactly the cap.
            oncallNatural = roomPanelCap
        }

        val micRequestAction: (() -> Unit)?
        if (micRequestable) {
            // Each branch opens and closes its own group under a distinct key, so the slot table
            // stays balanced whichever branch runs.
            impl.d0(1375867774)
            var remembered = impl.P()
            // The lambda is created only on the first pass and reused afterwards, because the
            // remembered slot is no longer empty.
            if (remembered === n_2.a) {
                remembered = { openMicRequest(micRequested) }
                impl.n0(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            micRequestAction = remembered as () -> Unit
            impl.q(false)
        } else {
            impl.d0(1375895022)
            impl.q(false)
            micRequestAction = null
        }

        RoomLayout(
            desktop,
            rail,
            oncallNatural,
            i2.j_2.d(-1172537254, { given0: Any?, given1: Any? ->
                mainContentPanel(session, map, micRequestAction, canReact, uiStateHolder, titleState, pickerShown, given0 as o_2, given1 as Int)
            }, impl),
            i2.j_2.d(1465321785, { given0: Any?, given1: Any? ->
                roomPanelContent(infoRailDp, defaultInfoPanelHeightDp, voiceQualityPanelMaxHeightDp, infoTab, roomPanelAffordableUp, panelFlag, session, panels, voiceQuality, currentUserId, appGraph, uiStateHolder, infoPanelState, selectionState, given0 as o_2, given1 as Int)
            }, impl),
            i2.j_2.d(-191786472, { given0: Any?, given1: Any? ->
                roomControls(capStage, rail, session, uiStateHolder, context, launcher1, launcher2, launcher3, canReact, onAction, microphoneActive, pickerShown, pendingScreenCapture, given0 as o_2, given1 as Int)
            }, impl),
            impl, 224256
        )
    } else impl.X()
}

private fun openMicRequest(s: s1_2<Boolean>) {
    setMicRequested(s, true)
}

// Stage content: the scene, the reaction layer and, when shown, the reaction picker.
private fun mainContentPanel(
    session: RoomSession,
    map: Map<*, *>,
    onRequestMic: (() -> Unit)?,
    canReact: Boolean,
    uiStateHolder: u3_2<UiState>,
    titleState: s1_2<String?>,
    pickerShown: s1_2<Boolean>,
    composer: o_2,
    changed: Int
) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as w_2
    if (impl.U(force, shouldRun)) {
        val fill = d_2.c
        val measurePolicy = c1.o_2.d(m2.c_2.N, false)
        val hashCode = impl.T.hashCode()
        val locals = impl.l()
        val modifier = m2.a_2.c(impl, fill)
        val constructor = l3.j_2.b
        impl.g0()
        // A new layout node is created while inserting. Otherwise the existing node is reused.
        if (impl.S) impl.k(constructor) else impl.q0()
        b_2.x(impl, l3.j_2.f, measurePolicy)
        b_2.x(impl, l3.j_2.e, locals)
        val setHash = l3.j_2.g
        // The hash is written when inserting or when the stored value differs, so an unchanged
        // hash costs no update.
        if (impl.S || impl.P() != hashCode) {
            lc.g_2.w(hashCode, impl, hashCode, setHash)
        }
        b_2.x(impl, l3.j_2.d, modifier)
        SceneView(session, uiState(uiStateHolder), selectedTitle(titleState), map, fill, onRequestMic, impl, 24576, 0)
        ReactionLayer(session, fill, impl, 48, 0)
        // The picker appears only when it is flagged as shown and the user can react. Both
        // branches open a group under distinct keys, and the single q(false) closes whichever one
        // opened.
        if (isCamera(pickerShown) && canReact) {
            impl.d0(1164982666)
            val alignment = m2.c_2.U
            ReactionPicker(
                session,
                androidx.compose.foundation.layout.a_2.o(
                    androidx.compose.foundation.layout.b_2.a.a(m2.o_2.a, alignment),
                    0.0f, 0.0f, 0.0f, 8f, 7
                ),
                impl, 0, 0
            )
        } else impl.d0(1754806926)
        impl.q(false)
        // This closes the Box node opened at impl.g0().
        impl.q(true)
    } else impl.X()
}

// Side panel: the tab row above a weighted area showing the selected tab's panel.
private fun roomContentPanel(
    infoRailDp: Int,
    defaultInfoPanelHeightDp: Int,
    voiceQualityPanelMaxHeightDp: Int,
    infoTab: s1_2<PanelTab>,
    canStartScreenShare: Boolean,
    pendingCamera: s1_2<Boolean>,
    session: RoomSession,
    panels: RoomPanels,
    voiceQuality: VoiceQuestionController,
    currentUserId: nc.i_2<VoiceQueueController, *>,
    appGraph: Graph,
    uiStateHolder: u3_2<UiState>,
    infoPanelState: u3_2<RoomPanels.State>,
    selectionState: s1_2<nc.i_2<String, String>?>,
    composer: o_2,
    changed: Int
) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as w_2
    if (impl.U(force, shouldRun)) {
        val fill = d_2.c
        val columnPolicy = v_2.a(j_2.c, m2.c_2.Z, impl, 0)
        val hashCode = impl.T.hashCode()
        val locals = impl.l()
        val modifier = m2.a_2.c(impl, fill)
        val constructor = l3.j_2.b
        impl.g0()
        if (impl.S) impl.k(constructor) else impl.q0()
        val setMeasurePolicy = l3.j_2.f
        b_2.x(impl, setMeasurePolicy, columnPolicy)
        val setLocals = l3.j_2.e
        b_2.x(impl, setLocals, locals)
        val setHash = l3.j_2.g
        if (impl.S || impl.P() != hashCode) {
            lc.g_2.w(hashCode, impl, hashCode, setHash)
        }
        val setModifier = l3.j_2.d
        b_2.x(impl, setModifier, modifier)

        val tab = currentPanelTab(infoTab)
        // This is keyed on the infoTab holder. The select lambda is rebuilt when the holder
        // instance changes or the slot is still empty.
        val tabChanged = impl.f(infoTab)
        var onSelect = impl.P()
        val empty = n_2.a
        if (tabChanged || onSelect === empty) {
            onSelect = { it: PanelTab -> panelTabSelected(infoTab, it) }
            impl.n0(onSelect)
        }
        @Suppress("UNCHECKED_CAST")
        val onSelectTab = onSelect as (PanelTab) -> Unit
        // The toggle value is null whenever screen share cannot start, and only then.
        val toggleValue: Boolean? = if (canStartScreenShare) flagValue(pendingCamera) else null
        val flagChanged = impl.f(pendingCamera)
        var onToggle = impl.P()
        // This is keyed on the pendingCamera holder, in the same way as the tab select lambda.
        if (flagChanged || onToggle === empty) {
            onToggle = { togglePanelOpen(pendingCamera) }
            impl.n0(onToggle)
        }
        @Suppress("UNCHECKED_CAST")
        PanelTabs(infoRailDp, defaultInfoPanelHeightDp, voiceQualityPanelMaxHeightDp, tab, onSelectTab, toggleValue, onToggle as () -> Unit, impl, 0)

        if (!(1.0f > 0.0)) {
            d1.a_2.a("invalid weight; must be greater than zero")
        }
        // A weight of 1 with fill set to true makes the box take all column height left after the
        // tabs.
        val weighted = LayoutWeightElement(1.0f, true).d(d_2.a)
        val boxPolicy = c1.o_2.d(m2.c_2.N, false)
        val hashCode1 = impl.T.hashCode()
        val locals1 = impl.l()
        val modifier1 = m2.a_2.c(impl, weighted)
        impl.g0()
        if (impl.S) impl.k(constructor) else impl.q0()
        b_2.x(impl, setMeasurePolicy, boxPolicy)
        b_2.x(impl, setLocals, locals1)
        if (impl.S || impl.P() != hashCode1) {
            lc.g_2.w(hashCode1, impl, hashCode1, setHash)
        }
        b_2.x(impl, setModifier, modifier1)
        // The tab is read again here rather than reusing tab. Each branch closes its own group.
        when (currentPanelTab(infoTab)) {
            PanelTab.People -> {
                impl.d0(1238984207)
                val state = uiState(uiStateHolder)
                val panelState = roomPanelState(infoPanelState)
                var onSelectPerson = impl.P()
                // This is remembered with no key, so the first lambda stored in this slot is
                // reused on every later pass.
                if (onSelectPerson === empty) {
                    onSelectPerson = { id: String, name: String -> selectedPair(selectionState, id, name) }
                    impl.n0(onSelectPerson)
                }
                @Suppress("UNCHECKED_CAST")
                PeoplePanel(session, state, panels, panelState, null, onSelectPerson as (String, String) -> Unit, impl, 196608, 16)
                impl.q(false)
            }

            PanelTab.Questions -> {
                impl.d0(1238988622)
                QuestionsPanel(
                    session, uiState(uiStateHolder), panels, roomPanelState(infoPanelState),
                    null, voiceQuality, currentUserId.N, appGraph.auth.isGuest, impl, 0, 16
                )
                impl.q(false)
            }
        }
        // The first call closes the weighted box, and the second closes the column.
        impl.q(true)
        impl.q(true)
    } else impl.X()
}

private fun panelTabSelected(infoTab: s1_2<PanelTab>, it: PanelTab) {
    setCurrentPanelTab(infoTab, it)
}

private fun togglePanelOpen(flag: s1_2<Boolean>) {
    // Flips the current value, so two calls restore the original.
    setFlagValue(flag, !flagValue(flag))
}

private fun selectedPair(s: s1_2<nc.i_2<String, String>?>, id: String, name: String) {
    // Stores the id and name as one pair, replacing any earlier selection.
    setPendingSelection(s, nc.i_2(id, name))
}
