package com.renvobex.meet.session

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.ui.Fa
import java.util.concurrent.CancellationException

// Runs the action and then the refresh; an API error is shown as a notice.
internal suspend inline fun RoomSession.act(
    block: suspend () -> Unit,
    refresh: suspend () -> Unit,
) = try {
    block()
    // Skipped if block throws, so a failed action is not refreshed.
    refresh()
} catch (e: CancellationException) {
    // Cancellation has to propagate instead of being shown as an error.
    throw e
} catch (e: ApiException) {
    // Other exceptions propagate.
    notice(Fa.errorText(e))
}
