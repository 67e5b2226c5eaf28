/*
 * Converts a list of header entries to and from a Rust buffer. The buffer holds a 4-byte entry
 * count, then for each entry its key and value as length-prefixed UTF-8. lift reads the list and
 * frees the buffer, and write passes each string to FfiConverterString.
 */
package uniffi.livekit_net

import bindings.HeaderEntry
import java.nio.ByteBuffer

object StringPairListConverter: FfiConverter<List<HeaderEntry>, RustBuffer.ByValue>{

    fun serializedSize(v: List<HeaderEntry>): ULong {
        // This is an upper bound, since each UTF-16 char takes at most 3 UTF-8 bytes. For example,
        // key "ab" and value "c" give 4+10+7=21. lower then records the bytes actually written.
        return 4u + v.map {
            (4UL + it.`key`.length.toULong() * 3UL) + (4UL + it.`value`.length.toULong() * 3UL)
        }.sum()
    }

    override fun allocationSize(value: List<HeaderEntry>): ULong  = serializedSize(value)

    override fun lift(`value`: RustBuffer.ByValue): List<HeaderEntry> {
        return FfiConverterHelpers.liftAndFree(this, `value`)
    }

    override fun read(`buf`: ByteBuffer): List<HeaderEntry> {
        val len = buf.getInt()
        return List<HeaderEntry>(len) {
            val keyBytes = ByteArray(buf.getInt())
            buf.get(keyBytes)
            val key = String(keyBytes, Charsets.UTF_8)
            val valueBytes = ByteArray(buf.getInt())
            buf.get(valueBytes)
            val value = String(valueBytes, Charsets.UTF_8)
            val entry = HeaderEntry()
            entry.`key` = key
            entry.`value` = value
            entry
        }
    }

    override fun write(`value`: List<HeaderEntry>, `buf`: ByteBuffer) {
        buf.putInt(`value`.size)
        `value`.forEach {
            FfiConverterString.write(`it`.`key`, `buf`)
            FfiConverterString.write(`it`.`value`, `buf`)
        }
    }
}
