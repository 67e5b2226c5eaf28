/*
 * JNA callback for an HTTP request. Method, url, headers and body arrive as buffers, with a
 * completion callback, its data and a dropped-callback struct.
 */
package uniffi.livekit_net;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceHttpClientMethod0 extends Callback {

    void callback(long uniffiHandle, RustBuffer.ByValue method, RustBuffer.ByValue url, RustBuffer.ByValue headers, RustBuffer.ByValue body, UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback, long uniffiCallbackData, UniffiForeignFutureDroppedCallbackStruct uniffiOutReturn) throws CallbackException;
}
