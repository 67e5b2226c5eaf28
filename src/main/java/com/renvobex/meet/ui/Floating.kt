package com.renvobex.meet.ui

import com.renvobex.meet.room.ReactionMark

/** A reaction mark shown floating at horizontal position [x]. */
internal class Floating(val key: Long, val mark: ReactionMark, val x: Float)
