/*
 * On Compose effect disposal, sets the session's managerPanel flag to false, whatever its previous
 * value was.
 */
package com.renvobex.meet.ui

import androidx.compose.runtime.DisposableEffectResult
import com.renvobex.meet.session.RoomSession

// 离开时关闭管理面板
private class SessionDisposable(private val session: RoomSession) : DisposableEffectResult {
    override fun dispose() {
        session.managerPanel = false
    }
}
