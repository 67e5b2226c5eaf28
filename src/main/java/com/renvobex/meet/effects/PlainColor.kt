/*
 * Identified plain colour whose packed ARGB value is held as a Long.
 */
package com.renvobex.meet.effects

data class PlainColor(val id: String, val argb: Long)
