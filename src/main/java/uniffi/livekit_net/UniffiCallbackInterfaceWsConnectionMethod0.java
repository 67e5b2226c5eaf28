/*
 * JNA callback handed one data buffer, a void completion callback, its data and a dropped-callback
 * struct.
 */
package uniffi.livekit_net;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceWsConnectionMethod0 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue data, UniffiForeignFutureCompleteVoid uniffiFutureCallback, long uniffiCallbackData, UniffiForeignFutureDroppedCallbackStruct uniffiOutReturn) throws CallbackException;
}
