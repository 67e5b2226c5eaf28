package com.renvobex.meet.ui

// Default content type: every item has none.
internal object PeoplePanelItems10Default13 : (Any?) -> Any? {
    /**
     * Same null for any input, so banned rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
