/*
 * Forwards each Throwable it receives to session.loopFailed, as an error callback.
 */
package com.renvobex.meet.session

internal class SceneLoopErrorHandler(private val session: RoomSession) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { session.loopFailed(it) }
}
