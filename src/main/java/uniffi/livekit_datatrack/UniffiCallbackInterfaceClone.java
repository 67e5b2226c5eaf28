/*
 * JNA callback that maps one long handle to a returned handle.
 */
package uniffi.livekit_datatrack;

import com.sun.jna.Callback;

import failures.CallbackException;

public interface UniffiCallbackInterfaceClone extends Callback {
    long callback(long handle) throws CallbackException;
}
