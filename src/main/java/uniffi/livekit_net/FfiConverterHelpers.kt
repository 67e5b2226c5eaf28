package uniffi.livekit_net

import java.nio.ByteOrder

@kotlin.Suppress("NAME_SHADOWING")
object FfiConverterHelpers {
    // Read a [T] from a [RustBuffer] managed by Rust, and free the underlying RustBuffer
    @Suppress("ReturnCount")
    fun <T> liftAndFree(converter: FfiConverter<T, RustBuffer.ByValue>, rbuf: RustBuffer.ByValue): T {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = converter.read(byteBuf)
            // Leftover bytes mean read consumed less than was written, so reader and writer
            // disagree on layout.
            if (byteBuf.hasRemaining()) {
                throw RuntimeException(
                    "junk remaining in buffer after lifting, something is very wrong!!",
                )
            }
            return item
        } finally {
            // Freed even when read or the junk check throws.
            RustBuffer.free(rbuf)
        }
    }

    fun <T> lift(converter: FfiConverter<T,RustBuffer.ByValue>, value: RustBuffer.ByValue): T {
        return converter.lift(value)
    }

    // Lower a value into a newly allocated [RustBuffer] managed by Rust
    fun <T> lower(converter: FfiConverter<T, RustBuffer.ByValue>, value: T): RustBuffer.ByValue {
        // allocationSize may overestimate; len later records only the bytes actually written.
        val bbuf = converter.allocationSize(value).let { RustBuffer.alloc(it) }
        try {
            // Set explicitly to big-endian, the order the converters' putInt and getInt assume.
            val byteBuf = bbuf.data!!.getByteBuffer(0, bbuf.capacity).also { it.order(ByteOrder.BIG_ENDIAN) }
            converter.write(value, byteBuf)
            // set the `len` field
            bbuf.writeField("len", byteBuf.position().toLong())
            return bbuf
        } catch (e: Throwable) {
            RustBuffer.free(bbuf)
            throw e
        }
    }
}
