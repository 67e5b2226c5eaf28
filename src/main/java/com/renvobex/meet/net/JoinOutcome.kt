/*
 * Holds exactly one of two join outcomes, which a when expression can match exhaustively.
 */
package com.renvobex.meet.net

// Result of joining: either joined, or a conflict with another device.
sealed interface JoinOutcome {
    data class Joined(val result: JoinResult) : JoinOutcome
    data class Conflict(val conflict: DeviceConflict) : JoinOutcome
}
