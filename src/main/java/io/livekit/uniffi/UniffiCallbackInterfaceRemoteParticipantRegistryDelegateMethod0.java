/*
 * JNA callback signature taking a handle, a by-value RustBuffer, an IntByReference and a call
 * status.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.IntByReference;

import errors.UniffiException;

public interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 extends Callback {
    void callback(long handle, RustBuffer.ByValue buffer, IntByReference intByReference, UniffiRustCallStatus uniffiRustCallStatus) throws UniffiException;
}
