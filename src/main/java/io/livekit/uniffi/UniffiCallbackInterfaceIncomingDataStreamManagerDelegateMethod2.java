/*
 * JNA callback signature taking a handle, two by-value RustBuffers, a pointer and a call status.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

import errors.UniffiException;

public interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 extends Callback {
    void callback(long handle, RustBuffer.ByValue firstBuffer, RustBuffer.ByValue secondBuffer, Pointer pointer, UniffiRustCallStatus uniffiRustCallStatus) throws UniffiException;
}
