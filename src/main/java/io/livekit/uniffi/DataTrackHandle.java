/*
 * Abstract closeable type; subclasses supply their native handle as a long.
 */
package io.livekit.uniffi;

public abstract class DataTrackHandle implements AutoCloseable, lc.m {
    public abstract long nativeHandle();
}
