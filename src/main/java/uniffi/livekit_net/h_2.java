package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import base.Charsets;

import support.DataClassHelpers;

public abstract class h_2 implements b_2 {

    // Writes the UTF-8 bytes length-prefixed; malformed input is reported instead of replaced.
    public static void d(String s, ByteBuffer buf) {
        ByteBuffer encoded = DataClassHelpers.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, s, "run(...)");
        // The length prefix is a four-byte int in buffer order: "héllo" writes 6, then six bytes.
        buf.putInt(encoded.limit());
        buf.put(encoded);
    }
}
