/*
 * JNA callback signature taking a handle, a by-value RustBuffer, a by-reference RustBuffer and a
 * call status.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;

import errors.UniffiException;

public interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 extends Callback {
    void callback(long handle, RustBuffer.ByValue buffer, RustBuffer rustBuffer, UniffiRustCallStatus uniffiRustCallStatus) throws UniffiException;
}
