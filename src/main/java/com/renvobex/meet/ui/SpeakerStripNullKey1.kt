package com.renvobex.meet.ui

/** Default content type: every item of the strip shares the same (null) type. */
internal object SpeakerStripNullKey1 : Function1<Any?, Any?> {
    /**
     * One shared null type lets any slot in the strip be reused for any person.
     */
    override fun invoke(it: Any?): Nothing? = null
}
