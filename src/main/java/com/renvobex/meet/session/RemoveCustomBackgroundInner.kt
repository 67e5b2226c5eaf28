/*
 * Deletes the stored custom background image through BackgroundImages, using the session's
 * application context.
 */
package com.renvobex.meet.session

import com.renvobex.meet.effects.BackgroundImages

internal class RemoveCustomBackgroundInner(private val session: RoomSession) {
    suspend operator fun invoke() {
        BackgroundImages.removeCustom(session.appContext)
    }
}
