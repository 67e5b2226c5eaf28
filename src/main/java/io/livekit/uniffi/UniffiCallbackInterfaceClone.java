/*
 * JNA callback type that takes a handle and returns a long.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;

import errors.UniffiException;

public interface UniffiCallbackInterfaceClone extends Callback {
    long callback(long handle) throws UniffiException;
}
