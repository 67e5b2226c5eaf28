/*
 * JNA structure of three callback slots, free, clone and connect, that forms a function table for
 * the WsClient interface. UniffiByValue is its by-value form.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * The FieldOrder list sets the native memory layout, so it must name the fields in the order the
 * native table expects. Slots that are not set stay null.
 */
@kotlin.Suppress("NAME_SHADOWING")
@Structure.FieldOrder("uniffiFree", "uniffiClone", "connect")
internal open class UniffiVTableCallbackInterfaceWsClient(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `connect`: UniffiCallbackInterfaceWsClientMethod0? = null,

    ): Structure() {
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceWsClient) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        `connect` = other.`connect`
    }

    internal class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `connect`: UniffiCallbackInterfaceWsClientMethod0? = null,

        ): UniffiVTableCallbackInterfaceWsClient(`uniffiFree`,`uniffiClone`,`connect`,), Structure.ByValue
}
