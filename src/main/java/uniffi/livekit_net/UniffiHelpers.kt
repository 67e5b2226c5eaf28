/*
 * Converts Rust call statuses into normal returns or exceptions, and drives Rust futures from
 * coroutines. Both handle maps let Rust refer to Kotlin objects by a Long handle: one holds
 * pending poll continuations, the other holds jobs launched for callback interface methods.
 */
package uniffi.livekit_net

import errors.InternalException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import util.HandleMap

internal object UniffiHelpers {
    val continuationHandleMap: HandleMap<Continuation<Byte>> = HandleMap()

    val jobHandleMap: HandleMap<Job> = HandleMap()

    /**
     * On success it returns. On error it throws what the lifter builds from error_buf. On panic it
     * throws InternalException carrying the buffer's text, or "Rust panic" when the buffer is
     * empty. Any other code also throws InternalException.
     */
    fun checkCallStatus(errorHandler: ErrorLifter, status: UniffiRustCallStatus) {
        if (status.isSuccess()) {
            return
        } else if (status.isError()) {
            throw errorHandler.lift(status.error_buf) as Throwable
        } else if (status.isPanic()) {
            // A non-empty error buffer carries the panic message as UTF-8 and is freed after reading
            if (status.error_buf.len > 0) {
                throw InternalException(run {
                    val errorBuf = status.error_buf
                    try {
                        val bytes = ByteArray(errorBuf.len.toInt())
                        errorBuf.asByteBuffer()!!.get(bytes);
                        String(bytes, Charsets.UTF_8)
                    } finally {
                        RustBufferHelper.freeRustBuffer(errorBuf)
                    }
                });
            }
            throw InternalException("Rust panic")
        } else {
            throw InternalException("Unknown rust call status: ${status}.code")
        }
    }

    /**
     * Each pass of the loop suspends, hands pollFunc the continuation's handle and resumes with
     * the poll result. The future is freed in finally, so this happens after success, error or
     * cancellation.
     */
    suspend fun <T, F> pollRustFuture(
        rustFuture: Long,
        pollFunc: (Long, uniffiRustFutureContinuationCallbackImpl, Long) -> Unit,
        completeFunc: (Long, UniffiRustCallStatus) -> F,
        freeFunc: (Long) -> Unit,
        liftFunc: (F) -> T,
        errorHandler: ErrorLifter): T {

        try {
            do {
                val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                    val handle = UniffiHelpers.continuationHandleMap.insert(continuation)
                    pollFunc(rustFuture, uniffiRustFutureContinuationCallbackImpl, handle)
                }
                // A poll result of 0 means the future is ready
            } while (pollResult != 0.toByte());
            val status = UniffiRustCallStatus()
            // completeFunc fills status, so the status can only be checked after it returns, and
            // the result is lifted only once that check passes.
            val result = completeFunc(rustFuture, status)
            checkCallStatus(errorHandler, status)
            return liftFunc(result)
        } finally {
            freeFunc(rustFuture)
        }
    }
}
