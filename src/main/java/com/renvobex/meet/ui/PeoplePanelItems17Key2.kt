/*
 * Generic form: maps an index to a key via key(items[i]).
 */
package com.renvobex.meet.ui

internal class PeoplePanelItems17Key2<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
