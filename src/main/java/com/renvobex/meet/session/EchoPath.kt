package com.renvobex.meet.session

/**
 * What is allowed to cancel a call's echo, and the one log line that says what
 * happened.
 */
object EchoPath {
    enum class Kind { Stage, Prepared }

    /** Hardware AEC is allowed only on a stage. */
    fun hardwareAecAllowed(kind: Kind): Boolean = kind == Kind.Stage

    /**
     * One log line describing the echo path of a call.
     */
    fun line(kind: Kind, platformAvailable: Boolean?, platformActive: Boolean?, aecEnabled: Boolean): String =
        "echo path kind=${kind.name.lowercase()}" +
            " hwAecAllowed=${hardwareAecAllowed(kind)}" +
            // "?" when the value is unknown.
            " platformAvailable=${platformAvailable ?: "?"}" +
            " platformActive=${platformActive ?: "?"}" +
            " canceller=${canceller(kind, platformActive, aecEnabled)}"

    /**
     * Returns none when AEC is disabled, platform when the platform canceller is active,
     * software when hardware AEC is not allowed, and the SDK's choice otherwise.
     */
    fun canceller(kind: Kind, platformActive: Boolean?, aecEnabled: Boolean): String = when {
        // Order sets precedence: disabled AEC reports none even when a platform canceller is
        // active, and an active platform canceller is reported even off-stage.
        !aecEnabled -> "none"
        platformActive == true -> "platform"
        // A null platformActive falls through like false. Example: Prepared, null, AEC on gives
        // software.
        !hardwareAecAllowed(kind) -> "software"
        else -> "sdk-choice"
    }
}
