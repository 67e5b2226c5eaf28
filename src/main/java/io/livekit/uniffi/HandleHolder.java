/*
 * Owns one native handle, registered with the provider's cleaner when constructed. close runs at
 * most one decrement of callCounter, and runs the cleaner when that decrement reaches zero.
 */
package io.livekit.uniffi;

import bindings.CleanableReference;
import bindings.Cleaner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class HandleHolder implements AutoCloseable {
    public final Cleaner cleaner;
    public final long handle;
    public final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Starts at 1 to stand for the owner's own reference, which close releases.
     */
    public final AtomicLong callCounter = new AtomicLong(1);

    public HandleHolder(long handle) {
        this.handle = handle;
        UniffiLib lib = UniffiLib.INSTANCE;
        this.cleaner = UniffiLib.getProvider().register(this, new CleanableReference(handle, 0));
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        // compareAndSet lets only the first close decrement. For example, a count of 1 drops to 0
        // and cleans, while a second close does nothing.
        if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0) {
            Cleaner current = this.cleaner;
            if (current != null) {
                current.clean();
            }
        }
    }
}
