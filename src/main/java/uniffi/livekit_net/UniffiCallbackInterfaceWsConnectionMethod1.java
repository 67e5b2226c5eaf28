/*
 * JNA callback with no payload whose completion callback takes a buffer result, plus its data and
 * a dropped-callback struct.
 */
package uniffi.livekit_net;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceWsConnectionMethod1 extends Callback {
    void callback(long uniffiHandle, UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback, long uniffiCallbackData, UniffiForeignFutureDroppedCallbackStruct uniffiOutReturn) throws CallbackException;
}
