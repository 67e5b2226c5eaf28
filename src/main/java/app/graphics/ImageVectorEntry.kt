/*
 * Pairs a vector image with an integer of configuration flags; data-class equality covers both.
 */
package app.graphics

import vector.VectorImage

data class ImageVectorEntry(val imageVector: VectorImage, val configFlags: Int)
