/*
 * Stateless singleton that ignores its argument and always returns null.
 */
package com.renvobex.meet.ui

/** Gives no value for any item. */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(ignore: Any?): Any? = null
}
