/*
 * Runs a suspending call and routes its outcome to exactly one of two callbacks: the value goes to
 * the success callback, or a status built from the exception goes to the error callback.
 */
package uniffi.livekit_net

import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import net.FfiException

/**
 * Holds the common logic for asynchronous calls on the callback interface impls
 */
internal suspend fun <T> sendSuspend(
    sendCall: suspend () -> T,
    errorCallback: (UniffiRustCallStatus.ByValue) -> Unit,
    successCallback: (T) -> Unit,
) {
    val result = try {
        sendCall()
    } catch (e: Exception) {
        // Status code 1 carries a declared error, 2 an unexpected one as its string form
        when (e) {
            is FfiException -> errorCallback(
                UniffiRustCallStatus.ByValue().apply {
                    code = 1
                    error_buf = ErrorFfiConverter.lower(e)
                }
            )
            else -> {
                // Any other exception travels as its toString() text, UTF-8 encoded into a newly
                // allocated Rust buffer of exactly the encoded length.
                val encoded = Charsets.UTF_8.newEncoder().run {
                    onMalformedInput(CodingErrorAction.REPORT)
                    encode(CharBuffer.wrap(e.toString()))
                }
                val buffer = RustBufferHelper.allocRustBuffer(encoded.limit().toULong())
                buffer.asByteBuffer()!!.put(encoded)
                errorCallback(
                    UniffiRustCallStatus.ByValue().apply {
                        code = 2
                        error_buf = buffer
                    }
                )
            }
        }
        // Returning here keeps the success callback from running after an error was reported.
        return
    }
    successCallback(result)
}
