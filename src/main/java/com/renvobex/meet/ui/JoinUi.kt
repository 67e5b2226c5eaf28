package com.renvobex.meet.ui

import com.renvobex.meet.net.DeviceConflict
import com.renvobex.meet.room.Waiting

// ---- UI state ---------------------------------------------------------------

data class JoinUi(
    val publicId: String,
    val title: String,
    val busy: Boolean,
    val needPin: Boolean = false,
    val pinError: String? = null,
    val waiting: Waiting? = null,
    val conflict: DeviceConflict? = null,
    val pin: String? = null,
)
