/*
 * Identified preset pairing top and bottom values with a goldLine flag.
 */
package com.renvobex.meet.effects

data class ImagePreset(val id: String, val top: Long, val bottom: Long, val goldLine: Boolean)
