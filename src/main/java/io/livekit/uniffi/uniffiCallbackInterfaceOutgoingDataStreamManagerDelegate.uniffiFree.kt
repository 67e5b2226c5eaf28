/*
 * Removes the outgoing delegate's handle from the shared map when Rust frees it.
 */
package io.livekit.uniffi

internal object `uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(`uniffiHandle`: Long) {
        OutgoingDataStreamManagerDelegateHandles.handleMap.remove(`uniffiHandle`)
    }
}
