/*
 * Runs a suspending block that produces a model.HandleHolder and completes a RustBuffer-returning
 * foreign future either way. Success goes through HandleResultCallback, which lowers the holder,
 * and failure goes through VoidStatusCallback.
 */
package uniffi.livekit_net

import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

@Suppress("RedundantVisibilityModifier")
suspend fun wrappedCallCoroutine(
    block: suspend () -> model.HandleHolder,
    errorCallback: VoidStatusCallback,
    successCallback: HandleResultCallback
) {
    val result: model.HandleHolder = try {
        block()
    } catch (e: kotlin.Exception) {
        val callStatus = UniffiRustCallStatus.ByValue()
        // A model.CallError is a declared error and is serialized with its variant tag under code
        // 1. Any other Exception, cancellation included, becomes code 2 carrying only its toString
        // text.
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
