/*
 * Base type holding two Int values, both defaulting to zero, for subclasses that implement a().
 */
package b2

import app.compose.k3_2

abstract class k0_2(@JvmField val a: Int = 0, @JvmField val b: Int = 0) {
    abstract fun a(container: n0_2, c: a2.c_2, il: k3_2, xtra: i2.k_2, tracker: l0_2)

    open fun b(parent: n0_2): a2.a_2? = null

    /**
     * Falls back to an empty string when the class has no simple name, as with anonymous objects.
     */
    final override fun toString(): String {
        return this::class.simpleName ?: ""
    }
}
