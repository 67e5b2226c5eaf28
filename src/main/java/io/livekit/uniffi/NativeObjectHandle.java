/*
 * Abstract closeable type whose subclasses expose a native handle as long.
 */
package io.livekit.uniffi;

public abstract class NativeObjectHandle implements AutoCloseable, lc.o_2 {
    public abstract long nativeHandle();
}
