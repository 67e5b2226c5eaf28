package com.renvobex.meet.session

/** The leave decision, kept pure so it is checkable without a socket. */
object LeavePlan {

    /** Nothing once ended; a plain leave when allowed; otherwise a speaker
     *  leaves the stage. */
    fun calls(ended: Boolean, canLeave: Boolean, role: String): List<Call> = when {
        // Ended wins over everything, so no calls are made even when leaving is allowed.
        ended -> emptyList()
        canLeave -> listOf(Call.Leave)
        // A non-speaker who cannot leave makes no call.
        role == "speaker" -> listOf(Call.LeaveStage)
        else -> emptyList()
    }

    /** Leaving the stage is not allowed while locked. */
    fun mayLeaveStage(locked: Boolean): Boolean = !locked

    /** Server calls a leave can make. */
    enum class Call { Leave, LeaveStage }
}
