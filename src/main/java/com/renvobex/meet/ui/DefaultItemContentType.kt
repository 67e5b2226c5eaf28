/*
 * Default content-type lambda for list items, returning null for every item.
 */
package com.renvobex.meet.ui

private object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(o: Any?) = null
}
