package com.renvobex.meet.session

import android.content.Context
import android.content.Intent

import com.renvobex.meet.net.JoinResult

import kotlinx.coroutines.flow.MutableStateFlow

/** Process-scoped handle to the live room session and the pending join. */
object SessionHost {
    class Pending(val publicId: String, val join: JoinResult, val accessCode: String?)
    /**
     * Volatile so a join parked on one thread is seen on another.
     */
    @Volatile var pending: Pending? = null
    val current = MutableStateFlow<RoomSession?>(null)

    /** Stage exits noted per room for this process. */
    val stageExits = StageExitMemory()

    /** Parks the join for the room screen and starts the foreground media service. */
    fun begin(context: Context, p: Pending) {
        pending = p
        // A foreground-started service must call startForeground promptly or the system stops it.
        context.startForegroundService(
            Intent(context, MediaService::class.java),
        )
    }

    /** Closes the active session and clears it. */
    fun dismiss() {
        // Closed before clearing, so null always means nothing is live.
        current.value?.close()
        current.value = null
    }
}
