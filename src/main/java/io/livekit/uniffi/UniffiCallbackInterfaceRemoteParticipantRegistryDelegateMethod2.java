/*
 * JNA callback signature taking a handle, a by-reference RustBuffer and a call status.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;

import errors.UniffiException;

public interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 extends Callback {
    void callback(long handle, RustBuffer rustBuffer, UniffiRustCallStatus uniffiRustCallStatus) throws UniffiException;
}
