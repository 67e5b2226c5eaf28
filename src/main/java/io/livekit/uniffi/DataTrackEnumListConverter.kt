/*
 * Serializes a list of enum values as a 4-byte count followed by one 4-byte code per entry, where
 * each code is the constant's ordinal plus one.
 */
package io.livekit.uniffi

import bindings.DataTrackEnum
import java.nio.ByteBuffer

object DataTrackEnumListConverter: RustBufferConverter {
    override fun allocationSize(value: Any?): ULong {
        val v = value as List<DataTrackEnum>
        // Four bytes go to the count and four to each entry, so three entries need 16 bytes.
        return 4UL + v.map  {4UL;
        }.sum();
    }

    override fun write(value: Any?, buf: ByteBuffer) {
        val v = value as List<DataTrackEnum>
        buf.putInt(v.size);
        v.forEach { item ->
            buf.putInt(item.ordinal + 1)
        }
    }
    override fun lift(rbuf: RustBuffer.ByValue) =
        liftFromRustBuffer(this, rbuf) as List<DataTrackEnum>

    override fun read(buf: ByteBuffer): List<DataTrackEnum> {
        val size = buf.int
        return List<DataTrackEnum>(size) {
            try {
                // Subtracting one undoes the offset added on write. A code of 0, or one past the
                // last constant, indexes out of range and is rethrown as a RuntimeException.
                DataTrackEnum.values()[buf.getInt() - 1]
            } catch (e: IndexOutOfBoundsException) {
                throw RuntimeException("invalid enum value, something is very wrong!!", e)
            }
        }
    }
}
