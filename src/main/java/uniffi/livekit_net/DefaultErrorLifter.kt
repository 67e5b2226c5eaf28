/*
 * Turns a Rust error buffer into an FfiException through ErrorFfiConverter.
 */
package uniffi.livekit_net

import net.FfiException

internal object DefaultErrorLifter : ErrorLifter {
    override fun lift(error_buf: RustBuffer.ByValue): FfiException {
        return ErrorFfiConverter.lift(error_buf)
    }
}
