/*
 * Wraps a native connection handle whose release goes through a cleaner registered at construction
 * with UniffiCleanAction. The cleaner can run when the object becomes unreachable, or earlier from
 * close. uniffiCloneHandle asks Rust for another handle and checks the returned call status.
 */
package uniffi.livekit_net

import bindings.Cleanable
import bindings.WsConnection
import errors.InternalException
import runtime.UniffiCleanAction
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class WsConnectionHandle(handle: Long): AutoCloseable, WsConnection {
    @JvmField val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * The counter starts at 1 for the object's own reference. For example, at 1 the first close
     * takes it to 0 and cleans.
     */
    @JvmField val callCounter: AtomicLong = AtomicLong(1L)
    @JvmField val handle: Long = handle
    @JvmField val cleanable: Cleanable? = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))

    fun uniffiCloneHandle(): Long {
        // Zero marks an object with no native handle, and such an object cannot be cloned.
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        val status = UniffiRustCallStatus()
        val clonedHandle = UniffiLib.uniffi_livekit_net_fn_clone_wsconnection(handle, status)
        // Throws if the native call reported an error, before the cloned handle is returned.
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return clonedHandle
    }

    @Synchronized
    override fun close() {
        // Only the first close releases the native object, and only once the counter drops to zero.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable?.clean()
        }
    }
}
