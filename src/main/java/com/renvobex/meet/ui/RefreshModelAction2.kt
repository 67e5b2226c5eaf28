/*
 * Behaves exactly like RefreshModelAction: each invocation calls refresh on the given model.
 */
package com.renvobex.meet.ui

internal class RefreshModelAction2(private val model: MyRoomsModel) : () -> Unit {
    override fun invoke() = model.refresh()
}
