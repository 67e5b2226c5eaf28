/*
 * Adapts RoomPanels.muteQuestions into a callback that takes an Int min.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.room.RoomPanels

internal class MuteQuestionsAction(private val author: String?, private val panels: RoomPanels) : (Int) -> Unit {
    /**
     * A null author skips the call entirely, so min is then ignored.
     */
    override operator fun invoke(min: Int) { author?.let { panels.muteQuestions(it, min) } }
}
