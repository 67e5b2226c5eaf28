/*
 * Hands a signal request buffer from Rust to the local data track delegate found under a handle.
 * The thunk runs in place, and any exception is reported as an unexpected error with its text in a
 * new Rust buffer.
 */
package io.livekit.uniffi

import base.CharsetConstants
import bindings.LocalDataTrackManagerDelegate
import bindings.StringEncoding
import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import util.ExceptionText

internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onSignalRequest` : UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0 {
    override fun callback(
        `uniffiHandle`: Long,
        `request`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val call = `RequestThunk`(
            LocalDataTrackManagerDelegateHandles.handleMap.get(`uniffiHandle`) as LocalDataTrackManagerDelegate,
            `request`
        )
        try {
            call.invoke()
        } catch (e: Exception) {
            // Report the failure back to Rust as an unexpected error carrying its text
            val message = try {
                // A failing describe call yields an empty message instead of replacing the
                // original error.
                ExceptionText.describe(e)
            } catch (ignored: Throwable) {
                ""
            }
            uniffiCallStatus.code = 2
            val encoded = StringEncoding.encode(CharsetConstants.DEFAULT.newEncoder(), CodingErrorAction.REPORT, message, "run(...)")
            val errorBuf = RustBuffer.alloc(encoded.limit().toLong())
            // The put copies every encoded byte, since the buffer was allocated with exactly
            // encoded.limit() bytes.
            errorBuf.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuf
        }
    }
}
