/*
 * JNA callback given a handle and a frame buffer, along with an out-return buffer and a call
 * status to fill.
 */
package uniffi.livekit_datatrack;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceEncryptionProviderMethod0 extends Callback {
    public void callback(long uniffiHandle, uniffi.livekit_common.RustBuffer.ByValue encryptedFrame, RustBuffer uniffiOutReturn, UniffiRustCallStatus callStatus) throws CallbackException;
}
