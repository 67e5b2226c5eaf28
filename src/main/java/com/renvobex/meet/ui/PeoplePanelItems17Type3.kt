/*
 * Generic form: maps an index to a content type via contentType(items[i]).
 */
package com.renvobex.meet.ui

internal class PeoplePanelItems17Type3<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
