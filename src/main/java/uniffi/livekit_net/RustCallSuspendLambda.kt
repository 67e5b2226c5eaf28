/*
 * Runs a suspend call and reports how it ended. A normal result goes to the completion callback,
 * and a thrown exception becomes a call status passed to the future-complete callback. A
 * UniffiError is lowered through its converter with code 1, and any other exception is sent with
 * code 2.
 */
package uniffi.livekit_net

import bindings.UniffiError
import kotlinx.coroutines.CoroutineScope
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

@kotlin.Suppress("NAME_SHADOWING")
internal class RustCallSuspendLambda(
    private val `uniffiInvokeInvoke`: StringRustBufferSuspendLambda,
    private val `uniffiInvokeOnResult`: ForeignFutureCompleteCallback,
    private val `uniffiInvokeCompletion`: RustBufferResultCallback
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(`scope`: CoroutineScope) {
        `uniffiInvokeSuspend`()
    }

    private suspend fun `uniffiInvokeSuspend`() {
        val uniffiResult = try {
            `uniffiInvokeInvoke`()
        } catch (e: Exception) {
            if (e is UniffiError) {
                val errorBuf = FfiConverterHelpers.lower(FfiConverterTypeUniffiError, e)
                val callStatus = UniffiRustCallStatus.ByValue()
                callStatus.code = 1.toByte()
                callStatus.error_buf = errorBuf
                `uniffiInvokeOnResult`(callStatus)
            } else {
                // Other exceptions are passed on with code 2 and their text encoded as UTF-8.
                val s = e.toString()
                // REPORT makes malformed input throw instead of being replaced.
                val byteBuf = Charsets.UTF_8.newEncoder().run {
                    onMalformedInput(CodingErrorAction.REPORT)
                    encode(CharBuffer.wrap(s))
                }
                // The buffer is sized to the encoded byte count, so it holds only the message
                // bytes, with no length prefix.
                val errorBuf = RustBuffer.alloc(byteBuf.limit().toULong())
                errorBuf.asByteBuffer()!!.put(byteBuf)
                val callStatus = UniffiRustCallStatus.ByValue()
                callStatus.code = 2.toByte()
                callStatus.error_buf = errorBuf
                `uniffiInvokeOnResult`(callStatus)
            }
            // Returning here means the completion callback only gets results that came back
            // without an exception.
            return
        }
        `uniffiInvokeCompletion`(uniffiResult)
    }
}
