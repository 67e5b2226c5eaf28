/*
 * Wraps the given model's refresh call as a reusable no-argument function value.
 */
package com.renvobex.meet.ui

internal class RefreshModelAction(private val model: MyRoomsModel) : () -> Unit {
    override fun invoke() = model.refresh()
}
