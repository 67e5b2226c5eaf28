package io.livekit.uniffi

import bindings.StreamHandler

class StreamClosedCall(handler: StreamHandler, private val firstValue: RustBuffer.ByValue, private val secondValue: RustBuffer.ByValue) : () -> Unit {
    /**
     * Both buffers are freed by liftString before the throw below.
     */
    override fun invoke() {
        StringConverter.liftString(firstValue)
        StringConverter.liftString(secondValue)
        // The lifted values have no receiver, so the call always ends here.
        throw NullPointerException()
    }
}
