/*
 * Holds the references for one composition task together with an action list that collects
 * recompose invalidations. invalidateScopes removes from slotWriter.invalidations each scope whose
 * anchor lies inside the group at list and appends those scopes, each paired with its value, to
 * action. Other entries stay in the composition.
 */
package app.compose

import androidx.collection.MutableScatterSet

class RecomposeScopeTask(
    val composition: MovableContent,
    val applier: Any?,
    val slotWriter: Composition,
    val group: SlotTable,
    val list: Anchor,
    action: List<Any?>,
    val reference: CompositionLocalMap,
    compositeKey: ArrayList<Any?>,
) {
    /**
     * Typed Any? but cast back to Collection in invalidateScopes, so storing a non-collection here
     * breaks the next call.
     */
    var action: Any? = action
    val compositeKey: List<Any?> = compositeKey

    /**
     * Moves the composition's pending invalidations whose scope anchor lies inside the group
     * at [list] out of the composition and appends them to [action].
     */
    fun invalidateScopes() {
        val previous = action
        val invalidations: Iterable<Pair<RecomposeScope, Any?>>
        if (slotWriter.invalidations.size > 0) {
            val extracted = ArrayList<Pair<RecomposeScope, Any?>>()
            invalidations = extracted
            val table = slotWriter.slotTable
            // For a set value, only matching elements are removed, and the key itself goes only
            // once the set becomes empty.
            slotWriter.invalidations.removeIf { key, value ->
                if (value is MutableScatterSet<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val scopes = value as MutableScatterSet<Any?>
                    scopes.removeIf { element ->
                        val scope = key as RecomposeScope
                        val anchor = scope.anchor
                        if (anchor != null) {
                            val start = list.location
                            // The range is half-open: with start 10 and a group size of 5,
                            // locations 10 to 14 match and 15 does not.
                            val end = groupSize(table.groups, start) + start
                            val location = anchor.location
                            if (start <= location && location < end) {
                                extracted.add(Pair(scope, element))
                                true
                            } else {
                                false
                            }
                        } else {
                            // A scope with no anchor is never extracted.
                            false
                        }
                    }
                    scopes.isEmpty()
                } else {
                    val scope = key as RecomposeScope
                    val anchor = scope.anchor
                    if (anchor != null) {
                        val start = list.location
                        val end = groupSize(table.groups, start) + start
                        val location = anchor.location
                        if (start <= location && location < end) {
                            extracted.add(Pair(scope, value))
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
            }
        } else {
            // With no invalidations, action is still replaced by a copy of its earlier contents.
            invalidations = emptyList()
        }
        // The + operator builds a new list and does not modify the previous collection.
        action = (previous as Collection<*>) + invalidations
    }
}
