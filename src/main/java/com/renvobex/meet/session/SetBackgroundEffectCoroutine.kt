/*
 * Suspends while session.effectFailedInline runs with the held LiveKit Room and camera kind;
 * nothing else happens.
 */
package com.renvobex.meet.session

import com.renvobex.meet.effects.CameraKind
import io.livekit.android.room.Room

internal class SetBackgroundEffectCoroutine(private val session: RoomSession, private val r: Room, private val kind: CameraKind) {
    suspend operator fun invoke() {
        session.effectFailedInline(r, kind)
    }
}
