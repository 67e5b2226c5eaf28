/*
 * Wraps a native handle whose cleanup task is registered with a cleaner at construction. Cleanup
 * runs on the first close, when the reference count starting at 1 drops to zero.
 */
package io.livekit.uniffi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class CloseableHandle implements AutoCloseable {
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicLong refCount = new AtomicLong(1);
    public final long handle;
    public final lc.x_2 cleaner;

    public CloseableHandle(long handle) {
        this.handle = handle;

        lc.c_2 cleanupTask = new lc.c_2(handle, 3);
        this.cleaner = UniffiLib.a().a(this, cleanupTask);
    }

    @Override
    public synchronized void close() {
        // compareAndSet lets only the first close decrement the count.
        if (closed.compareAndSet(false, true)) {
            if (refCount.decrementAndGet() == 0 && cleaner != null) {
                cleaner.clean();
            }
        }
    }
}
