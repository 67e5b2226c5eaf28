/*
 * Converts a byte array to and from a 4-byte length prefix followed by its raw bytes. A 10-byte
 * array needs 14 bytes, and read takes back exactly the prefixed count.
 */
package io.livekit.uniffi

import java.nio.ByteBuffer

object ByteArrayConverter: RustBufferConverter {
    override fun allocationSize(value: Any?): ULong {
        val v = value as ByteArray?
        return (4UL + (v!!.size.toULong()))
    }

    override fun write(value: Any?, buf: ByteBuffer) {
        val v = value as ByteArray
        buf.putInt(v.size)
        buf.put(v)
    }

    override fun lift(rbuf: RustBuffer.ByValue) =
        liftFromRustBuffer(this, rbuf) as ByteArray

    override fun read(buf: ByteBuffer): ByteArray {
        val len = buf.int
        val byte_buffer = ByteArray(len)
        buf.get(byte_buffer)
        return byte_buffer
    }
}
