package com.renvobex.meet.ui

// Default content type: every item has none.
internal object PeoplePanelItems10Default1 : (Any?) -> Any? {
    /**
     * Ignores the item, null included, so every row shares one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
