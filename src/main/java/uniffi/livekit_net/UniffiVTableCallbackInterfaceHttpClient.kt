/*
 * JNA structure of three callback slots, free, clone and request, that forms a function table for
 * the HTTP client interface. UniffiByValue is its by-value form.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * The FieldOrder list sets the native memory layout, so it must name the fields in the order the
 * native table expects. Slots that are not set stay null.
 */
@kotlin.Suppress("NAME_SHADOWING")
@Structure.FieldOrder("uniffiFree", "uniffiClone", "request")
internal open class UniffiVTableCallbackInterfaceHttpClient(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `request`: UniffiCallbackInterfaceHttpClientMethod0? = null,

    ): Structure() {
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceHttpClient) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        `request` = other.`request`
    }

    internal class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `request`: UniffiCallbackInterfaceHttpClientMethod0? = null,

        ): UniffiVTableCallbackInterfaceHttpClient(`uniffiFree`,`uniffiClone`,`request`,), Structure.ByValue
}
