package com.renvobex.meet.session

/**
 * A step of the release gate: wait, seek to a position, or release for a reason.
 */
sealed interface GateStep {
    /**
     * Sealed, so a when over these steps needs no else branch.
     */
    data object Wait : GateStep
    data class Seek(val positionMs: Long) : GateStep
    data class Release(val reason: String) : GateStep
}
