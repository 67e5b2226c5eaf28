/*
 * Runs a suspending call and reports the outcome through exactly one of two callbacks: success
 * goes to callback, and any caught Exception goes to status as a failed call status.
 */
package io.livekit.uniffi

import datatrack.ErrorWithMessage
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

suspend fun callContinuation(
    makeCall: suspend () -> Unit,
    status: CallStatusCallback,
    callback: VoidCompletion,
) {
    fun onError(e: Exception) {
        // Known errors are lowered in their own serialized form under code 1; any other exception
        // is sent as its UTF-8 text under code 2.
        if (e is ErrorWithMessage) {
            status(UniffiRustCallStatus.ByValue().apply {
                code = 1.toByte()
                error_buf = ExceptionConverter.lower(e)
            })
            return
        }
        val encoded =
            Charsets.UTF_8.newEncoder().run {
                onMalformedInput(CodingErrorAction.REPORT)
                encode(CharBuffer.wrap(e.toString()))
            }
        val errorBuf = RustBuffer.alloc(encoded.limit().toULong())
        errorBuf.asByteBuffer()!!.put(encoded)
        status(UniffiRustCallStatus.ByValue().apply {
            code = 2.toByte()
            error_buf = errorBuf
        })
    }

    fun onSuccess(result: Unit) {
        callback(result)
    }

    val result: Unit
    try {
        result = makeCall()
    } catch (e: Exception) {
        onError(e)
        return
    }
    onSuccess(result)
}
