/*
 * Encodes model.Kind as a 4-byte Int equal to its ordinal plus one, so the first constant travels
 * as 1.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object EnumFfiConverter : FfiConverterRustBuffer<model.Kind> {
    override fun read(buf: ByteBuffer): model.Kind {
        return try {
            // A 0, or any value past the last constant, falls outside values() and is rethrown.
            model.Kind.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: model.Kind): ULong = 4UL

    override fun write(value: model.Kind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
