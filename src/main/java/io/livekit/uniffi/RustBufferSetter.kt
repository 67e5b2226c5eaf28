/*
 * Callback that lowers a string list into a RustBuffer and stores it in the target buffer.
 */
package io.livekit.uniffi

class RustBufferSetter(
	private val buffer: RustBuffer): (List<String>) -> Unit {
	override fun invoke(value: List<String>) {
		buffer.setValue(lowerIntoRustBuffer(StringListConverter, value))
	}
}
