package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** The viewer's permissions. */
@Serializable
data class ModViewer(
    val record: Boolean = false,
    val manage: Boolean = false,
    val designateSuccessor: Boolean = false,
    val acting: Boolean = false,
)
