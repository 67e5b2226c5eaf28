package com.renvobex.meet.ui

// Default content type: every item has none.
internal object PeoplePanelItems17Default1 : (Any?) -> Any? {
    /**
     * Null for every item, including null, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
