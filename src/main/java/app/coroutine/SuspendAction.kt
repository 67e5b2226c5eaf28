/*
 * Turns a pointer gesture into callbacks: one mode reports a single press as a text selection at
 * its position, and the other reports every event of the initial pass, for as long as the
 * coroutine lives.
 */
package app.coroutine

import app.animation.AnimationRunner
import app.checks.ResultCheck
import app.geometry.TextSelection
import app.input.SceneLoader
import app.ui.callbacks.CallbackDispatch
import app.ui.callbacks.FrameHolder

class SuspendAction(
    private val kind: Int,
    private val block: (Any) -> Unit,
) {

    suspend fun run(scope: FrameHolder) {
        when (kind) {
            0 -> {
                val down = SceneLoader.awaitDown(scope)
                down.consume()
                block.invoke(TextSelection(down.position))
                // The press is consumed before the callback runs, and the release is consumed only
                // when waiting for it returns one.
                AnimationRunner.waitForRelease(scope, CallbackDispatch.Main)?.consume()
            }
            else -> {
                // This loop ends only when the coroutine is cancelled, and each event passes the
                // negated check result to the callback.
                while (true) {
                    val result = scope.awaitEvent(CallbackDispatch.Initial)
                    block.invoke(!ResultCheck.matches(result))
                }
            }
        }
    }
}
