package com.renvobex.meet.room

/**
 * The room-creation access decision the Home surface renders, decided **before** the
 * editor opens.
 */
sealed interface CreateAccess {
    /** Creation is open, with the effective ceilings the form enforces. */
    data class Allowed(
        val capacityCeiling: Int?,
        val recordingAllowed: Boolean,
        val roomsLeft: Int?,
    ) : CreateAccess

    data class Denied(val reason: String) : CreateAccess
    /**
     * Unlike Denied, Unknown carries no reason, and it shows no create entry.
     */
    data object Unknown : CreateAccess
}
