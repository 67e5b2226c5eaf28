/*
 * JNA callback called with a handle plus identity and ciphertext buffers, along with an out-return
 * buffer and a call status to fill.
 */
package uniffi.livekit_datatrack;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceDecryptionProviderMethod0 extends Callback {

    void callback(long uniffiHandle, RustBuffer.ByValue identity, RustBuffer.ByValue ciphertextWithIv, uniffi.livekit_common.RustBuffer uniffiOutReturn, UniffiRustCallStatus callStatus) throws CallbackException;
}
