/*
 * Turns a Rust completion callback and its handle into a function of the call status alone, which
 * reports a failed foreign future.
 */
package uniffi.livekit_net

@kotlin.Suppress("NAME_SHADOWING")
internal class ForeignFutureCompleteCallback(
    private val `uniffiInvokeCallback`: UniffiForeignFutureCompleteRustBuffer,
    private val `uniffiInvokeHandle`: Long
): (UniffiRustCallStatus.ByValue) -> Unit {
    override operator fun invoke(`callStatus`: UniffiRustCallStatus.ByValue) {
        `uniffiInvokeInvoke`(`callStatus`)
    }

    private fun `uniffiInvokeInvoke`(`callStatus`: UniffiRustCallStatus.ByValue) {
        // The result slot gets a default RustBuffer, so only the status carries information.
        `uniffiInvokeCallback`
            .callback(`uniffiInvokeHandle`,
                UniffiForeignFutureResultRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                   `callStatus`,))
    }

}
