package com.renvobex.meet.session

/**
 * Runs the teardown steps in order; a step that throws does not keep the later ones from running.
 */
internal class WatchFailureTeardown(private val steps: List<() -> Unit>) {
    fun run() {
        for (step in steps) runCatching { step() }
    }
}
