package com.renvobex.meet.session

/** Forwards a failure of the subscription loop to the session. */
internal class SubscriptionLoopFailure(
    private val session: RoomSession,
) {
    /**
     * As an operator invoke, an instance is called like a function with the throwable.
     */
    operator fun invoke(t: Throwable) {
        session.loopFailed(t)
    }
}
