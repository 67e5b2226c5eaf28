/*
 * Wraps a note callback so invoking it passes the bound person's id and name.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.net.RosterPerson

internal class NoteAction(
    private val onNote: (identity: String, displayName: String?) -> Unit,
    private val person: RosterPerson,
) : () -> Unit {
    override fun invoke() {
        onNote(person.id, person.name)
    }
}
