package io.livekit.uniffi

import bindings.StreamHandler

class StreamClosedCall(private val handler: StreamHandler, private val firstValue: RustBuffer.ByValue, private val secondValue: RustBuffer.ByValue) : () -> Unit {
    /**
     * Both buffers are freed by liftString before the handler runs.
     */
    override fun invoke() {
        handler.onStreamClosed(StringConverter.liftString(firstValue), StringConverter.liftString(secondValue))
    }
}
