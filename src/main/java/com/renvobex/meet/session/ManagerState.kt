package com.renvobex.meet.session

import com.renvobex.meet.net.ExternalBroadcast
import com.renvobex.meet.net.LibraryItem
import com.renvobex.meet.net.ModSnapshot

/** Snapshot + derived manager-panel state. */
data class ManagerState(
    val snapshot: ModSnapshot? = null,
    val broadcast: ExternalBroadcast? = null,
    val library: List<LibraryItem> = emptyList(),
    val panelOpen: Boolean = false,
)
