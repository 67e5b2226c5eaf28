/*
 * Removes the handle from the shared map once Rust no longer needs the delegate.
 */
package io.livekit.uniffi

internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(`uniffiHandle`: Long) {
        LocalDataTrackManagerDelegateHandles.handleMap.remove(`uniffiHandle`)
    }
}
