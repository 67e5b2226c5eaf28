/*
 * Same shape as the scene-loop handler: each Throwable goes to session.loopFailed.
 */
package com.renvobex.meet.session

internal class SetBackgroundErrorHandler(private val session: RoomSession) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { session.loopFailed(it) }
}
