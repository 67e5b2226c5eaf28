/*
 * JNA structure for a native call's status: a one-byte code and an error buffer. The helpers read
 * code 0 as success, 1 as error and 2 as panic.
 */
package io.livekit.uniffi;

import com.sun.jna.Structure;

/**
 * JNA lays out the fields in this order, so it must match the native struct.
 */
@Structure.FieldOrder({"code", "error_buf"})
public class UniffiRustCallStatus extends Structure {
    public static final UniffiRustCallStatusCompanion Companion = new UniffiRustCallStatusCompanion();
    public byte code;
    // Starts as an empty by-value buffer, so the field is never null before a native call fills
    // the struct.
    public RustBuffer.ByValue error_buf = new RustBuffer.ByValue();

    public static final class ByValue extends UniffiRustCallStatus implements Structure.ByValue {
    }

    public final boolean isError() {
        return this.code == 1;
    }

    public final boolean isPanic() {
        return this.code == 2;
    }

    public final boolean isSuccess() {
        return this.code == 0;
    }
}
