/*
 * Semantics block for a speaker card: describe turns the person, the mic flag and the ring flag
 * into one label, which becomes the merged card's content description.
 */
package com.renvobex.meet.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.renvobex.meet.session.Person

/** Sets the merged content description of a speaker card. */
internal class SpeakerStripDescribeLambda2(private val person: Person, private val showMic: Boolean, private val ring: Boolean) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(`this`: SemanticsPropertyReceiver) {
        val label: String = describe(person, showMic, ring)
        `this`.contentDescription = label
    }
}
