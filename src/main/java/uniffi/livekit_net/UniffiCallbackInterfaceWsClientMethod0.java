/*
 * JNA callback for a WebSocket connect. The url and headers arrive as buffers, together with a
 * millisecond timeout, a completion callback and its data.
 */
package uniffi.livekit_net;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceWsClientMethod0 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue url, RustBuffer.ByValue headers, long timeoutMs, UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback, long uniffiCallbackData, UniffiForeignFutureDroppedCallbackStruct uniffiOutReturn) throws CallbackException;
}
