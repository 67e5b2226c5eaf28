package io.livekit.uniffi

import datatrack.DataTrackTransport
import kotlin.jvm.internal.Lambda

/**
 * Holds a raw packet-list buffer, and the instance argument is not stored.
 */
class PacketsThunk(
    instance: DataTrackTransport,
    val value: RustBuffer.ByValue,
) : Lambda<Any>(0),
    () -> Any {
    override fun invoke(): Any {
        PacketListConverter.lift(value)
        // Always fails once the argument has been lifted.
        throw NullPointerException()
    }
}
