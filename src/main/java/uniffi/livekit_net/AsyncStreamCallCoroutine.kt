/*
 * Runs a suspending block whose result may be any value or null and reports it to one of two
 * callbacks. A model.CallError is serialized with ErrorFfiConverter under status code 1, and any
 * other Exception becomes code 2 with its toString text as UTF-8 bytes.
 */
package uniffi.livekit_net

import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

@Suppress("RedundantVisibilityModifier")
suspend fun asyncStreamCallCoroutine(
    suspendBlock: suspend () -> Any?,
    errorCallback: RecvErrorCallback,
    successCallback: RecvSuccessCallback
) {
    val result: Any? = try {
        suspendBlock()
    } catch (e: kotlin.Exception) {
        val callStatus = UniffiRustCallStatus.ByValue()
        when (e) {
            is model.CallError -> {
                // Error declared by the call
                callStatus.code = 1
                callStatus.error_buf = uniffi.livekit_net.ErrorFfiConverter.lower(e)
                errorCallback.invoke(callStatus)
                return
            }
            else -> {
                // Unexpected error
                callStatus.code = 2
                val message = e.toString()
                // REPORT makes malformed text such as a lone surrogate throw instead of being
                // replaced, and limit() is then the byte count to allocate, for example 5 for
                // "boom!".
                val bytes = Charsets.UTF_8.newEncoder().run {
                    onMalformedInput(CodingErrorAction.REPORT)
                    encode(CharBuffer.wrap(message))
                }
                val rustBuffer = RustBuffer.alloc(bytes.limit().toLong())
                rustBuffer.asByteBuffer()!!.put(bytes)
                callStatus.error_buf = rustBuffer
                errorCallback.invoke(callStatus)
                return
            }
        }
    }
    successCallback.invoke(result)
}
