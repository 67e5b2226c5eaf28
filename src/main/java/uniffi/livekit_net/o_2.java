package uniffi.livekit_net;

import java.nio.ByteBuffer;

import netbindings.WsConnection;

import support.HandleMap;

public abstract class o_2 implements b_2 {

    /**
     * Kotlin-side connections, looked up by odd handle in d.
     */
    public static final HandleMap a;

    static {
        HandleMap handleMap = new HandleMap(2);
        a = handleMap;
    }

    // An even handle points to a Rust-side object, an odd one to a registered Kotlin-side object.
    public static WsConnection d(ByteBuffer buf) {
        // Consumes eight bytes from the buffer's current position.
        long handle = buf.getLong();
        return (1L & handle) == 0L ? new d0_2(handle) : (WsConnection) a.get(handle);
    }
}
