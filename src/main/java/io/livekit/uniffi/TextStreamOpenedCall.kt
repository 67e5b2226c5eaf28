/*
 * Callback that wraps the stream handle in a TextStreamReader, decodes the buffer's whole contents
 * as UTF-8, frees the buffer, and then passes both to the handler.
 */
package io.livekit.uniffi

import bindings.StreamHandler

class TextStreamOpenedCall(private val handler: StreamHandler, private val handle: Long, private val value: RustBuffer.ByValue) : () -> Unit {
    override fun invoke() {
        val reader = TextStreamReader(handle)
        val identity = try {
            val bs = ByteArray(value.len.toInt())
            val buffer = value.asByteBuffer()!!;
            buffer.get(bs)
            String(bs, Charsets.UTF_8)
        } finally {
            // Runs even if decoding throws, so the buffer is released whether or not the handler
            // is reached.
            RustBufferCompanion.free(value)
        }
        handler.onTextStreamOpened(reader, identity)
    }
}
