/*
 * Forwards Rust's text-stream-opened event, with its reader and identity, to the Kotlin delegate
 * stored under a handle, converting any exception thrown by the call into an error status and
 * message buffer.
 */
package io.livekit.uniffi

import base.CharsetConstants
import bindings.IncomingDataStreamManagerDelegate
import bindings.StringEncoding
import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import util.ExceptionText

internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onTextStreamOpened` : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 {
    override fun callback(
        `uniffiHandle`: Long,
        `reader`: Long,
        `identity`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val call = `TextStreamOpenedCall`(
            IncomingDataStreamManagerDelegateHandles.handleMap.get(`uniffiHandle`) as IncomingDataStreamManagerDelegate,
            `reader`,
            `identity`
        )
        // Only Exception is caught, so Errors thrown by the delegate propagate out of the callback
        // unchanged.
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
            // REPORT tells the encoder to flag unmappable characters instead of replacing them.
            val encoded = StringEncoding.encode(CharsetConstants.DEFAULT.newEncoder(), CodingErrorAction.REPORT, message, "run(...)")
            val errorBuf = RustBuffer.alloc(encoded.limit().toLong())
            errorBuf.asByteBuffer()!!.put(encoded)
            // The filled buffer is handed over through the status, and this code keeps no
            // reference to it.
            uniffiCallStatus.error_buf = errorBuf
        }
    }
}
