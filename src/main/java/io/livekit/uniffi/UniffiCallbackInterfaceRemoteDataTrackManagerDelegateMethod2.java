/*
 * JNA callback signature taking a handle, a by-value RustBuffer, a pointer and a call status.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

import errors.UniffiException;

public interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2 extends Callback {
    void callback(long handle, RustBuffer.ByValue buffer, Pointer pointer, UniffiRustCallStatus uniffiRustCallStatus) throws UniffiException;
}
