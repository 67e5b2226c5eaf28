package com.renvobex.meet.session

import android.net.Uri

/** Resolves the picked Uri through the session. */
internal class PickUpload(
    private val session: RoomSession,
    private val uri: Uri,
) {
    /**
     * Returns whatever pickOf yields for this Uri, unchanged.
     */
    suspend fun run() = session.pickOf(uri)
}
