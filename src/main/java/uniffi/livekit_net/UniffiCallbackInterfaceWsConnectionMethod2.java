/*
 * JNA callback with no payload that completes through a void callback, given its data and a
 * dropped-callback struct.
 */
package uniffi.livekit_net;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceWsConnectionMethod2 extends Callback {
    void callback(long uniffiHandle, UniffiForeignFutureCompleteVoid uniffiFutureCallback, long uniffiCallbackData, UniffiForeignFutureDroppedCallbackStruct uniffiOutReturn) throws CallbackException;
}
