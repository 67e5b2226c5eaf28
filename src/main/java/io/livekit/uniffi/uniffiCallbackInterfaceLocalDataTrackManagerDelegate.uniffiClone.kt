/*
 * Returns a cloned handle from the shared map so Rust can hold a second reference to the delegate.
 */
package io.livekit.uniffi

internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    override fun callback(`uniffiHandle`: Long): Long {
        return LocalDataTrackManagerDelegateHandles.handleMap.cloneHandle(`uniffiHandle`)
    }
}
