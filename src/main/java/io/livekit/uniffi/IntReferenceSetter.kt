/*
 * Callback that stores each received int into a JNA IntByReference.
 */
package io.livekit.uniffi

import com.sun.jna.ptr.IntByReference

class IntReferenceSetter(
	private val reference: IntByReference): (Int) -> Unit {
	override fun invoke(value: Int) {
		reference.value = value
	}
}
