/*
 * JNA callback signature taking a handle, a by-value RustBuffer, a void future-completion
 * callback, a callback data word and a dropped-callback struct.
 */
package io.livekit.uniffi;

import com.sun.jna.Callback;

import errors.UniffiException;

public interface UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 extends Callback {
    void callback(long handle, RustBuffer.ByValue buffer, UniffiForeignFutureCompleteVoid uniffiForeignFutureCompleteVoid, long callbackData, UniffiForeignFutureDroppedCallbackStruct uniffiForeignFutureDroppedCallbackStruct) throws UniffiException;
}
