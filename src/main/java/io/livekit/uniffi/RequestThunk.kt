package io.livekit.uniffi

import datatrack.DataTrackTransport
import kotlin.jvm.internal.Lambda

/**
 * Holds a raw request buffer, and the instance argument is not stored.
 */
class RequestThunk(
    instance: DataTrackTransport,
    val value: RustBuffer.ByValue,
) : Lambda<Any>(0),
    () -> Any {
    override fun invoke(): Any {
        RequestBytesConverter.lift(value)
        // Always fails once the argument has been lifted.
        throw NullPointerException()
    }
}
