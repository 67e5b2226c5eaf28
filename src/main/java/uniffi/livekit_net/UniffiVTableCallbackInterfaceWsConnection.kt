/*
 * JNA structure of five callback slots, free, clone, send, recv and closeConnection, that forms a
 * function table for the WsConnection interface. UniffiByValue passes it by value, and
 * uniffiSetValue copies one table into another.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * The FieldOrder list sets the native memory layout, so its five names must match the order the
 * native table expects. Reordering them would shift every slot after the change.
 */
@kotlin.Suppress("NAME_SHADOWING")
@Structure.FieldOrder("uniffiFree", "uniffiClone", "send", "recv", "closeConnection")
internal open class UniffiVTableCallbackInterfaceWsConnection(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `send`: UniffiCallbackInterfaceWsConnectionMethod0? = null,
    @JvmField internal var `recv`: UniffiCallbackInterfaceWsConnectionMethod1? = null,
    @JvmField internal var `closeConnection`: UniffiCallbackInterfaceWsConnectionMethod2? = null,

    ): Structure() {
    /**
     * Copies every slot, so both tables then point at the same callback objects.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceWsConnection) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        `send` = other.`send`
        `recv` = other.`recv`
        `closeConnection` = other.`closeConnection`
    }

    internal class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `send`: UniffiCallbackInterfaceWsConnectionMethod0? = null,
        `recv`: UniffiCallbackInterfaceWsConnectionMethod1? = null,
        `closeConnection`: UniffiCallbackInterfaceWsConnectionMethod2? = null,

        ): UniffiVTableCallbackInterfaceWsConnection(`uniffiFree`,`uniffiClone`,`send`,`recv`,`closeConnection`,), Structure.ByValue
}
