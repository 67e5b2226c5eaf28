/*
 * Wraps an unban so invoking it asks the session to unban the bound entry's id.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.BannedPerson
import com.renvobex.meet.session.RoomSession

internal class UnbanAction(
    private val session: RoomSession,
    private val banned: BannedPerson,
) : () -> Unit {
    override fun invoke() {
        session.unban(banned.id)
    }
}
