package com.renvobex.meet.diag

/**
 * Sanitization of device/OS-sourced strings:
 *  • [word]   — a bounded bare word: replaces anything outside `[A-Za-z0-9 ._+-]` with `_`.
 *  • [glText] — a bounded short GL string: additionally keeps `()/:,`.
 */
object DiagText {
    private val WORD = """[^A-Za-z0-9 ._+\-]""".toRegex()
    /**
     * The hyphen is escaped so it is a literal character, not a range.
     */
    private val GLTEXT = """[^A-Za-z0-9 ._+\-()/:,]""".toRegex()

    /** A bounded bare word from possibly-untrusted [raw], or "unknown" if nothing survives. */
    fun word(raw: String?, max: Int): String {
        // Replacement happens before trim and take. A null, blank or max-0 input ends up as
        // "unknown".
        val cleaned = (raw ?: "").replace(WORD, "_").trim().take(max)
        return cleaned.ifEmpty { "unknown" }
    }

    /** A bounded short GL string from untrusted [raw]; null if nothing meaningful survives. */
    fun glText(raw: String?, max: Int): String? {
        if (raw == null) return null
        val cleaned = raw.replace(GLTEXT, "_").trim().take(max)
        return cleaned.ifEmpty { null }
    }
}
