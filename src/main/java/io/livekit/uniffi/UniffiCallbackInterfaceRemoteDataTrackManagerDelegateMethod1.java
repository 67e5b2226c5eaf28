/*
 * JNA callback signature taking a handle, a plain long value, a pointer and a call status.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

import errors.UniffiException;

public interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1 extends Callback {
    void callback(long handle, long value, Pointer pointer, UniffiRustCallStatus uniffiRustCallStatus) throws UniffiException;
}
