package io.livekit.uniffi

/**
 * Suspending counterpart of PacketsThunk.invoke over a packet-list buffer.
 */
internal suspend fun innerCallContinuation(input: RustBuffer.ByValue) {
    PacketListConverter.lift(input)
    // Always fails once the argument has been lifted.
    throw NullPointerException()
}
