/*
 * Passes a packets buffer from Rust to the local data track delegate stored under a handle. The
 * delegate and buffer are wrapped in a thunk that runs at once. An exception from the thunk sets
 * the status code and places its message, encoded into a newly allocated Rust buffer, on the call
 * status.
 */
package io.livekit.uniffi

import base.CharsetConstants
import bindings.LocalDataTrackManagerDelegate
import bindings.StringEncoding
import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import util.ExceptionText

internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onPacketsAvailable` : UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1 {
    override fun callback(
        `uniffiHandle`: Long,
        `packets`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        // The cast assumes the handle was registered with a LocalDataTrackManagerDelegate, and a
        // mismatch throws before the try.
        val call = `PacketsThunk`(
            LocalDataTrackManagerDelegateHandles.handleMap.get(`uniffiHandle`) as LocalDataTrackManagerDelegate,
            `packets`
        )
        try {
            call.invoke()
        } catch (e: Exception) {
            // Report the failure back to Rust as an unexpected error carrying its text
            val message = try {
                ExceptionText.describe(e)
            } catch (ignored: Throwable) {
                ""
            }
            uniffiCallStatus.code = 2
            val encoded = StringEncoding.encode(CharsetConstants.DEFAULT.newEncoder(), CodingErrorAction.REPORT, message, "run(...)")
            val errorBuf = RustBuffer.alloc(encoded.limit().toLong())
            errorBuf.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuf
        }
    }
}
