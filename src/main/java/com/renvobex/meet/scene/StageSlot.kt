package com.renvobex.meet.scene

/** A stage slot: who should fill it and whether that source is worth a decoder. */
data class StageSlot(val identity: String?, val video: Boolean, val pickable: Boolean)
