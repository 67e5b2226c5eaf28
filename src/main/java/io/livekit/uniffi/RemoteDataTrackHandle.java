/*
 * Wraps a native remote data track handle and guards each native call with a reference count.
 * getInfo raises callCounter, calls the native info function on a cloned handle, checks the
 * status, then lowers the count. close drops the owner's initial count once. Whichever of close or
 * a call brings the count to zero runs the cleaner, so closing during a call defers cleaning until
 * that call ends.
 */
package io.livekit.uniffi;

import bindings.CleanableReference;
import bindings.Cleaner;
import bindings.TrackDescriptor;

import errors.UniffiException;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class RemoteDataTrackHandle implements AutoCloseable {
    public final Cleaner cleaner;
    public final long handle;
    public final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Owner reference (initially 1) plus calls in flight; zero means destroyed.
     */
    public final AtomicLong callCounter = new AtomicLong(1);

    public RemoteDataTrackHandle(long handle) {
        this.handle = handle;
        UniffiLib lib = UniffiLib.INSTANCE;
        this.cleaner = UniffiLib.getProvider().register(this, new CleanableReference(handle, 1));
    }

    public final TrackDescriptor getInfo() {
        Cleaner cleaner = this.cleaner;
        // Retry loop: a failed compareAndSet means another thread changed the count, so the value
        // is read again.
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            // Zero means close has run and no call holds a count, so no new call may start.
            if (count == 0) {
                throw new IllegalStateException(RemoteDataTrackHandle.class.getSimpleName().concat(" object has already been destroyed"));
            }
            // Refuses to increment past Long.MAX_VALUE and falls through to the overflow exception
            // below.
            if (count == Long.MAX_VALUE) {
                break;
            }
            if (atomicLong.compareAndSet(count, count + 1)) {
                RustBuffer.ByValue value;
                try {
                    // The native function receives a fresh clone of the handle, not the stored
                    // handle itself.
                    long clonedHandle = this.cloneHandle();
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    value = UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_method_remotedatatrack_info(clonedHandle, status);
                    // The check runs inside the try, so the count is released even when it throws.
                    UniffiRuntime.checkCallStatus(DefaultErrorHandler.INSTANCE, status);
                } finally {
                    // Releases this call's count. If close ran meanwhile, this call is the last
                    // holder and runs the cleaner. For example: the count is 2 during the call,
                    // close makes it 1, and this decrement makes it 0 and cleans.
                    if (atomicLong.decrementAndGet() == 0 && cleaner != null) {
                        cleaner.clean();
                    }
                }
                // Lifting happens after the count is released and works only on the buffer already
                // returned.
                return (TrackDescriptor) RustBufferLifter.lift(DataTrackInfoConverter.INSTANCE, value);
            }
        }
        throw new IllegalStateException(RemoteDataTrackHandle.class.getSimpleName().concat(" call counter would overflow"));
    }

    /**
     * A zero handle raises UniffiException with code 8. Any throwable, checked or not, is rethrown
     * unchanged through sneakyThrow.
     */
    public final long cloneHandle() {
        try {
            long current = this.handle;
            if (current == 0) {
                throw new UniffiException("uniffiCloneHandle() called on NoHandle object", 8);
            }
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            long cloned = UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_clone_remotedatatrack(current, status);
            UniffiRuntime.checkCallStatus(DefaultErrorHandler.INSTANCE, status);
            return cloned;
        } catch (Throwable thrown) {
            // sneakyThrow itself throws; its return type only lets this line be written as a throw
            // statement.
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        // Same single-release rule as in getInfo. If a call is still in flight, the count stays
        // above zero and that call cleans up instead.
        if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0) {
            Cleaner current = this.cleaner;
            if (current != null) {
                current.clean();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
