package com.renvobex.meet.ui

// Default content type: every item has none.
internal object PeoplePanelItems10Default9 : (Any?) -> Any? {
    /**
     * Null for every item, null included, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
