/*
 * Converts a by-value RustBuffer into a Java object through lift.
 */
package io.livekit.uniffi;

public interface RustBufferConsumer {
    Object lift(RustBuffer.ByValue value);
}
