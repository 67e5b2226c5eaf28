package com.renvobex.meet.session

import com.renvobex.meet.effects.CameraKind
import app.room.u1_2

internal class SetBackgroundEffectCoroutine(private val session: RoomSession, private val r: u1_2, private val kind: CameraKind) {
    suspend operator fun invoke() {
        // Passes r and kind straight through to effectFailedInline.
        session.effectFailedInline(r, kind)
    }
}
