/*
 * Forwards Rust's stream-closed event, with its stream id and identity buffers, to the Kotlin
 * delegate stored under a handle, running the call in place and reporting any exception back
 * through the call status.
 */
package io.livekit.uniffi

import base.CharsetConstants
import bindings.IncomingDataStreamManagerDelegate
import bindings.StringEncoding
import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import util.ExceptionText

internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onStreamClosed` : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 {
    override fun callback(
        `uniffiHandle`: Long,
        `streamId`: RustBuffer.ByValue,
        `identity`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val call = `StreamClosedCall`(
            IncomingDataStreamManagerDelegateHandles.handleMap.get(`uniffiHandle`) as IncomingDataStreamManagerDelegate,
            `streamId`,
            `identity`
        )
        try {
            call.invoke()
        } catch (e: Exception) {
            // Report the failure back to Rust as an unexpected error carrying its text
            val message = try {
                // If describing the exception itself throws, the message falls back to empty so
                // nothing escapes the catch block.
                ExceptionText.describe(e)
            } catch (ignored: Throwable) {
                ""
            }
            uniffiCallStatus.code = 2
            val encoded = StringEncoding.encode(CharsetConstants.DEFAULT.newEncoder(), CodingErrorAction.REPORT, message, "run(...)")
            // The buffer is sized from the encoded byte count: 12 encoded bytes give a 12-byte
            // buffer that the put fills exactly.
            val errorBuf = RustBuffer.alloc(encoded.limit().toLong())
            errorBuf.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuf
        }
    }
}
