/*
 * Moves converter-encoded values across the FFI. Lowering allocates a buffer of the converter's
 * estimated size and writes into it, while lifting reads one value out and frees the buffer
 * whether or not the read succeeds.
 */
package io.livekit.uniffi

import java.nio.ByteOrder

fun lift(converter: RustBufferConverter, rustBuffer: RustBuffer.ByValue): Any? {
    return converter.lift(rustBuffer)
}

fun liftFromRustBuffer(converter: RustBufferConverter, rbuf: RustBuffer.ByValue): Any? {
    val byteBuf = rbuf.asByteBuffer()!!
    try {
       val item = converter.read(byteBuf)
       // Leftover bytes mean the reader's format disagreed with what was written.
       if (byteBuf.hasRemaining()) {
           throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
       }
       return item
    } finally {
        RustBufferCompanion.free(rbuf)
    }
}

fun lowerIntoRustBuffer(converter: RustBufferConverter, value: Any?): RustBuffer.ByValue {
    val rbuf = RustBufferCompanion.alloc(converter.allocationSize(value))
    try {
        val byteBuf = rbuf.data!!.getByteBuffer(0L, rbuf.capacity)
        byteBuf.order(ByteOrder.BIG_ENDIAN)
        converter.write(value, byteBuf)
        // len records the bytes actually written, which can be below the estimate: ["é"] through
        // StringListConverter allocates 11 bytes but writes 10.
        rbuf.writeField("len", byteBuf.position().toLong())
        return rbuf
    } catch (e: Throwable) {
        // Frees the buffer before rethrowing, so a failed write does not leave it allocated.
        RustBufferCompanion.free(rbuf)
        throw e
    }
}
