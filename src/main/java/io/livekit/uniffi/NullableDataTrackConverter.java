/*
 * Writes an optional data track as a presence byte, 0 for null or 1 followed by an 8-byte handle,
 * and reads that layout back.
 */
package io.livekit.uniffi;

import java.nio.ByteBuffer;

public final class NullableDataTrackConverter implements g_2 {
    public static final NullableDataTrackConverter INSTANCE = new NullableDataTrackConverter();

    @Override
    public final long a(Object value) {
        if (value == null) {
            return 1L;
        }
        // One presence byte plus an 8-byte handle
        return 9L;
    }

    @Override
    public final void b(Object value, ByteBuffer buf) {
        var v = (ue.t_2) value;
        if (v == null) {
            buf.put((byte) 0);
            return;
        }
        buf.put((byte) 1);
        // A b_2 gives its handle via c; other values go through j_2.a.c.
        buf.putLong(v instanceof uniffi.livekit_datatrack.b_2
                ? ((uniffi.livekit_datatrack.b_2) v).c()
                : uniffi.livekit_datatrack.j_2.a.c(v));
    }

    @Override
    public final Object c(RustBuffer.ByValue byValue) {
        return f_2.b(this, byValue);
    }

    @Override
    public final Object read(ByteBuffer buf) {
        // The presence byte is consumed here; any nonzero value, not just 1, leads to reading the
        // handle via j_2.c.
        if (buf.get() == 0) {
            return null;
        }
        return uniffi.livekit_datatrack.j_2.c(buf);
    }
}
