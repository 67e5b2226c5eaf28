package com.renvobex.meet.session

/** One selectable route with its key, label and selection state. */
data class Route(val key: String, val label: String, val selected: Boolean)
