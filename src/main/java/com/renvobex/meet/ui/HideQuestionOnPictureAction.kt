/*
 * A no-argument callback that forwards to the session's hideQuestionOnPicture call.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.session.RoomSession

internal class HideQuestionOnPictureAction(private val session: RoomSession) : () -> Unit {
    override operator fun invoke() = session.hideQuestionOnPicture()
}
