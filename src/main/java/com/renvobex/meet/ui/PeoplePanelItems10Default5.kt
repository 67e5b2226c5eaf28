package com.renvobex.meet.ui

// Default content type: every item has none.
internal object PeoplePanelItems10Default5 : (Any?) -> Any? {
    /**
     * Returns null for any item, so these rows never differ in content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
