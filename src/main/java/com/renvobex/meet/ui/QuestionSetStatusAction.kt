/*
 * Callback taking a status string that sets it on the bound question's id through RoomPanels.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.QuestionDto
import com.renvobex.meet.room.RoomPanels

internal class QuestionSetStatusAction(private val panels: RoomPanels, private val item: QuestionDto) : (String) -> Unit {
    override operator fun invoke(status: String) = panels.setQuestionStatus(item.id, status)
}
