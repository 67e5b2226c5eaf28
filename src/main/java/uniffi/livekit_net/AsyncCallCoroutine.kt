/*
 * Runs a suspending block that returns nothing and reports the outcome to one of two callbacks:
 * success, or an error status holding the exception's text as UTF-8 bytes in a newly allocated
 * RustBuffer.
 */
package uniffi.livekit_net

import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

@Suppress("RedundantVisibilityModifier")
suspend fun asyncCallCoroutine(
    suspendBlock: suspend () -> kotlin.Unit,
    errorCallback: VoidFutureCallback,
    successCallback: VoidResultCallback
) {
    // Every Exception, cancellation included, becomes code 2, and the return keeps the success
    // callback from also firing.
    val result: Unit = try {
        suspendBlock()
    } catch (e: kotlin.Exception) {
        val callStatus = UniffiRustCallStatus.ByValue()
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
    successCallback.invoke(result)
}
