/*
 * Pointer icon identified only by its integer type: two instances are equal exactly when class and
 * type match, and the type doubles as the hash code.
 */
package app.ui.callbacks

class AndroidPointerIcon(@JvmField val type: Int) : PointerIcon {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (AndroidPointerIcon::class.java != other?.javaClass) return false
        return this.type == (other as AndroidPointerIcon).type
    }

    override fun hashCode(): Int {
        return this.type
    }

    override fun toString(): String {
        return "AndroidPointerIcon(type=" + this.type + ')'
    }
}
