/*
 * Drops the delegate's entry for the given handle from the shared handle map when Rust releases
 * it.
 */
package io.livekit.uniffi

internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(`uniffiHandle`: Long) {
        IncomingDataStreamManagerDelegateHandles.handleMap.remove(`uniffiHandle`)
    }
}
