/*
 * Callback that calls onNote for the bound person with an empty string as the second argument.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.RosterPerson

class PeoplePanelNoteAction(private val onNote: (RosterPerson, String) -> Unit, private val person: RosterPerson) : () -> Unit {
    override operator fun invoke() = onNote(person, "")
}
