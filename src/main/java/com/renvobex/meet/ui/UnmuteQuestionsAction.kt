/*
 * Callback that unmutes the author's questions through RoomPanels; a null author makes it do
 * nothing.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.RoomPanels

internal class UnmuteQuestionsAction(private val author: String?, private val panels: RoomPanels) : () -> Unit {
    override operator fun invoke() { author?.let { panels.unmuteQuestions(it) } }
}
