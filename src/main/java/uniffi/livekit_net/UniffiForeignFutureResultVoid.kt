/*
 * JNA structure holding one call status. UniffiByValue passes it by value across the native
 * boundary, and uniffiSetValue copies the status from another instance.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

@kotlin.Suppress("NAME_SHADOWING")
@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureResultVoid(
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),

    ): Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultVoid) {
        `callStatus` = other.`callStatus`
    }

    internal class UniffiByValue(
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),

        ): UniffiForeignFutureResultVoid(`callStatus`,), Structure.ByValue
}
