package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;

import app.types.ByteTransform;

import support.HandleMap;

/**
 * Reading a transform consumes eight bytes from the buffer, big-endian unless its order was
 * changed.
 */
public abstract class j_2 implements d_2 {

    /**
     * Kotlin-side transforms, looked up by odd handle in c.
     */
    public static final HandleMap a;

    static {
        HandleMap handleMap = new HandleMap(1);
        a = handleMap;
    }

    // An even handle points to a Rust-side object, an odd one to a registered Kotlin-side object.
    public static ByteTransform c(ByteBuffer buf) {
        long handle = buf.getLong();
        return (1L & handle) == 0L ? new b_2(handle) : (ByteTransform) a.get(handle);
    }
}
