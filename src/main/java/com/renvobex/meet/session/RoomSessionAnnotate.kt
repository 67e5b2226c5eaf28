/*
 * Defines a private helper that simply runs the given block once.
 */
package com.renvobex.meet.session

/**
 * Because it is inline, the block can suspend or return from its caller.
 */
private suspend inline fun annotate(then: () -> Unit) {
    then()
}
