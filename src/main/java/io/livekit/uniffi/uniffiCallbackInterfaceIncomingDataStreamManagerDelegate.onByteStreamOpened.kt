/*
 * Forwards Rust's byte-stream-opened event to the Kotlin delegate stored under a handle. It
 * fetches the delegate from the shared handle map, bundles it with the reader and identity into a
 * call object and runs it, turning any exception into an error status plus an encoded message
 * buffer for Rust.
 */
package io.livekit.uniffi

import base.CharsetConstants
import bindings.IncomingDataStreamManagerDelegate
import bindings.StringEncoding
import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import util.ExceptionText

internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onByteStreamOpened` : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0 {
    override fun callback(
        `uniffiHandle`: Long,
        `reader`: Long,
        `identity`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        // The lookup and cast happen outside the try, so failures here are not written to the call
        // status.
        val call = `ByteStreamOpenedCall`(
            IncomingDataStreamManagerDelegateHandles.handleMap.get(`uniffiHandle`) as IncomingDataStreamManagerDelegate,
            `reader`,
            `identity`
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
