/*
 * Abstract base for closeable, disposable objects that expose a native handle as a long.
 */
package io.livekit.uniffi;

import bindings.Disposable;

public abstract class HandleBase implements AutoCloseable, Disposable {
    public abstract long getHandle();
}
