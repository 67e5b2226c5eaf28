package com.renvobex.meet.ui

/** Default per-item lambda: yields null for every item. */
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item maps to the same null.
     */
    override fun invoke(o: Any?) = null
}
