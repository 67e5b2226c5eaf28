/*
 * Abstract closeable type; subclasses return their native handle as a long.
 */
package io.livekit.uniffi;

public abstract class NativeHandleHolder implements AutoCloseable, lc.w_2 {
    public abstract long nativeHandle();
}
