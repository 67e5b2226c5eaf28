/*
 * Data-class key that is equal only when both theme and resource id match.
 */
package app.graphics

import android.content.res.Resources

data class Key(
    val theme: Resources.Theme,
    val id: Int
)
