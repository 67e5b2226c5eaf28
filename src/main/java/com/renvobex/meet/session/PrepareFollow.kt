/*
 * Computes two stateless decisions from session flags: act() says whether a standby preparation
 * should start, stop or be left alone, and route() picks which path a running session takes;
 * neither keeps state.
 */
package com.renvobex.meet.session

/**
 * Pure decision rules for the standby preparation: whether a
 * preparation starts or stops, and which route a session takes.
 */
object PrepareFollow {

    enum class Route { Ordinary, Adopt, KeepBroadcastBack }

    enum class Act { None, Start, Stop }

    fun act(
        active: Boolean,
        role: String,
        inputChosen: Boolean,
        preparedInput: Boolean,
        microphoneLive: Boolean,
        phase: StagePrepare.Phase,
        preparing: Boolean,
    ): Act = when {
        active && inputChosen && preparedInput && !microphoneLive -> when {
            // An input-ready active session starts only while the phase is Idle or a preparation
            // is already running, so an Adopted phase yields None.
            phase == StagePrepare.Phase.Idle || preparing -> Act.Start
            else -> Act.None
        }
        // Only a listener that went inactive stops, and an Adopted preparation is kept.
        !active && role == "listener"
            && phase !== StagePrepare.Phase.Idle
            && phase !== StagePrepare.Phase.Adopted -> Act.Stop
        else -> Act.None
    }

    fun route(
        running: String,
        role: String,
        meTransport: String,
        adoptionReady: Boolean,
        anchorBroadcastActive: Boolean,
        resubscribing: Boolean,
    ): Route = when {
        // For example, running "hls", a speaker role, meTransport "webrtc" and adoptionReady true
        // give Adopt.
        running == "hls" && role != "listener"
            && meTransport == "webrtc" && adoptionReady -> Route.Adopt
        running == "webrtc" && role == "listener"
            && anchorBroadcastActive && !resubscribing -> Route.KeepBroadcastBack
        else -> Route.Ordinary
    }
}
