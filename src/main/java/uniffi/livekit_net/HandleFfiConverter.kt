/*
 * Serializes a model.HandleHolder as one 8-byte Long. Reading delegates to HandleTypeFfiConverter.
 * Writing either clones a WsConnectionHandle's own handle, or inserts any other handle into the
 * shared handle map and writes the Long that insert returns.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object HandleFfiConverter : FfiConverterRustBuffer<model.HandleHolder> {
    override fun read(buf: ByteBuffer): model.HandleHolder {
        return model.HandleHolder(handle = HandleTypeFfiConverter.read(buf))
    }

    override fun allocationSize(value: model.HandleHolder): ULong = 8UL

    override fun write(value: model.HandleHolder, buf: ByteBuffer) {
        val handleMap = HandleTypeFfiConverter.handleMap
        val handle = value.handle
        buf.putLong(
            when (handle) {
                is WsConnectionHandle -> handle.cloneHandle()
                else -> handleMap.insert(handle)
            }
        )
    }
}
