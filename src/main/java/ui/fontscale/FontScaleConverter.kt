package ui.fontscale

import app.mlkit.Interpolator

/**
 * Conversion between Sp and Dp sizes as a holder of arrays of equal length where an Sp size at
 * a given index is equivalent to a Dp size by the same index.
 *
 * @param fromSpValues Sp values where index is equivalent to [toDpValues].
 * @param toDpValues Dp values where index is equivalent to [fromSpValues].
 */
class FontScaleConverter(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray,
) : FontSizeConverter {

    /**
     * @throws IllegalArgumentException if [fromSpValues] and [toDpValues] have different or zero
     * length.
     */
    init {
        // Both arrays must pair up index by index, and an empty table leaves nothing to
        // interpolate between, so mismatched or empty input fails at construction.
        require(
            fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()
        ) { "Array lengths must match and be nonzero" }
    }

    /**
     * Looks up this Sp value in fromSpValues and interpolates the matching Dp value from
     * toDpValues.
     */
    override fun Float.toDp(): Float = Interpolator.interpolate(
        x = this,
        xValues = fromSpValues,
        yValues = toDpValues,
    )

    /**
     * Uses the same table with the arrays swapped, so Dp values map back to Sp.
     */
    override fun Float.toSp(): Float = Interpolator.interpolate(
        x = this,
        xValues = toDpValues,
        yValues = fromSpValues,
    )

    /**
     * Compares array contents, not references, so two converters built from equal tables are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleConverter) return false
        return fromSpValues.contentEquals(other.fromSpValues) &&
            toDpValues.contentEquals(other.toDpValues)
    }

    /**
     * Hashes array contents to stay consistent with equals.
     */
    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FontScaleConverter{" +
            "fromSpValues=${fromSpValues.contentToString()}, " +
            "toDpValues=${toDpValues.contentToString()}" +
            "}"
    }
}
