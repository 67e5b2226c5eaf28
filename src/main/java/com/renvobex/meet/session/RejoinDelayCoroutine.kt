/*
 * Suspends for the outcome's delayMs, then calls session.rejoin(); cancelling during the delay
 * skips the rejoin.
 */
package com.renvobex.meet.session

import kotlinx.coroutines.delay

internal class RejoinDelayCoroutine(private val outcome: RejoinPolicy.Outcome.BackToBroadcast, private val session: RoomSession) {
    suspend operator fun invoke() {
        delay(outcome.delayMs)
        session.rejoin()
    }
}
