package com.renvobex.meet.ui

import com.renvobex.meet.session.Person

/** The inputs that decide how a person's frame is drawn. */
internal data class FrameSpec(
    val person: Person,
    val video: Boolean,
    val epoch: Int,
    val showMic: Boolean,
    val avatar: String?,
)
