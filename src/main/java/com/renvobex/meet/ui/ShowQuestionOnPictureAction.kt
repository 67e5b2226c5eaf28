/*
 * Callback that asks RoomSession to show the bound question, passed by id, on the picture.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.QuestionDto
import com.renvobex.meet.session.RoomSession

internal class ShowQuestionOnPictureAction(private val session: RoomSession, private val item: QuestionDto) : () -> Unit {
    override operator fun invoke() = session.showQuestionOnPicture(item.id)
}
