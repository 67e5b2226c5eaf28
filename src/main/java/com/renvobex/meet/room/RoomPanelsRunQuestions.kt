/*
 * Passes loop questionsNow and an 8_000 ms interval; refreshes questions only while
 * questionsEnabled holds.
 */
package com.renvobex.meet.room

internal suspend fun RoomPanels.runQuestions() {
    loop(questionsNow, /* intervalMs = */ 8_000) { if (questionsEnabled) refreshQuestions() }
}
