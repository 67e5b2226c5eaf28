package com.renvobex.meet.room

import com.renvobex.meet.ui.Fa
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Run one mutating [block] as a "busy" operation, then [after] guarded.
 * Errors are shown in the state; the [key] is always removed from busy.
 */
internal suspend fun RoomPanels.actBlock(
    block: suspend () -> Unit,
    after: suspend () -> Unit,
    key: String,
) {
    try {
        block()
        guarded(after)
    } catch (ce: CancellationException) {
        // CancellationException is an Exception, so without this rethrow cancellation would be
        // caught below and shown as an error.
        throw ce
    } catch (e: Exception) {
        setError(e)
    } finally {
        // This runs on success, error and cancellation alike, so the key never stays busy.
        clearBusy(key)
    }
}

private fun RoomPanels.setError(e: Exception) {
    _state.update { it.copy(notice = Fa.errorText(e)) }
}

private fun RoomPanels.clearBusy(key: String) {
    _state.update {
        it.copy(busy = it.busy - key)
    }
}
