/*
 * Zero-argument callback that calls show() on the supplied MyRoomsModel.
 */
package com.renvobex.meet.ui

private class ShowMyRoomsAction(private val model: MyRoomsModel) : () -> Unit {
    override fun invoke() = model.show()
}
