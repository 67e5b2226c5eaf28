/*
 * Content-type function that returns null whatever item it gets.
 */
package com.renvobex.meet.ui

object QuestionsPanelNoContentType : (Any?) -> Any? {
    override operator fun invoke(p1: Any?) = null
}
