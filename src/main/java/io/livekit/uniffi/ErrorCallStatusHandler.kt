/*
 * Turns a failed call's error buffer into an ErrorKind through ErrorConverter.
 */
package io.livekit.uniffi

import datatrack.ErrorKind

internal class ErrorCallStatusHandler : CallStatusErrorHandler<ErrorKind> {
    override fun lift(error_buf: RustBuffer.ByValue): ErrorKind {
        return ErrorConverter.lift(error_buf)
    }
}
