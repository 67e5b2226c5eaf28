/*
 * Gives Rust another handle to the same delegate by cloning the given one in the shared handle
 * map.
 */
package io.livekit.uniffi

internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    override fun callback(`uniffiHandle`: Long): Long {
        return IncomingDataStreamManagerDelegateHandles.handleMap.cloneHandle(`uniffiHandle`)
    }
}
