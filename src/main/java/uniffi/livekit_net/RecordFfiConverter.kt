/*
 * Serializes model.StringPairRecord as a 2-byte code, a 4-byte pair count, each pair's two strings
 * as length-prefixed UTF-8, and then a 4-byte length followed by the raw data bytes.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

object RecordFfiConverter: FfiConverterRustBuffer<model.StringPairRecord> {
    /**
     * For code 7, one pair ("a", "bc") and 2 data bytes, read consumes 2+4+5+6+4+2=23 bytes.
     */
    override fun read(buf: ByteBuffer): model.StringPairRecord {
        val code = buf.getShort().toUShort()
        val count = buf.getInt()
        val pairs = ArrayList<model.StringPair>(count)
        for (i in 0 until count) {
            val first = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8)
            val second = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8)
            pairs.add(model.StringPair(first = first, second = second))
        }
        val data = ByteArray(buf.getInt())
        buf.get(data)
        return model.StringPairRecord(
            code = code,
            pairs = pairs,
            data = data,
        )
    }

    /**
     * Adds the pair sequence's own size to 2 bytes for the code, 4 bytes for the data length
     * prefix and the data itself.
     */
    override fun allocationSize(value: model.StringPairRecord): ULong = (
            FfiConverterSequenceTypeStringPair.allocationSize(value.pairs) + 2UL +
                    value.data.size.toULong() + 4UL
            )

    override fun write(value: model.StringPairRecord, buf: ByteBuffer) {
        buf.putShort(value.code.toShort())
        val pairs = value.pairs
        buf.putInt(pairs.size)
        for (pair in pairs) {
            FfiConverterString.write(pair.first, buf)
            FfiConverterString.write(pair.second, buf)
        }
        buf.putInt(value.data.size)
        buf.put(value.data)
    }
}
