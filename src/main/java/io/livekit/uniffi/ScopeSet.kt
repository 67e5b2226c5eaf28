/*
 * Handles call errors that have no typed form by freeing the error buffer and returning a generic
 * InternalException.
 */
package io.livekit.uniffi

import errors.InternalException

/**
 * @suppress
 */
object ScopeSet: CallStatusErrorHandler {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBufferCompanion.free(error_buf)
        return InternalException("Unexpected CALL_ERROR", 8);
    }
}
