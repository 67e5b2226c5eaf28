/*
 * Owns a handle to a Rust-side data track manager and forwards packets and serialized signaling
 * payloads to it over the FFI. The constructor creates the Rust object from a delegate and an
 * optional duration, then registers a cleanup action for the handle. Every method runs through
 * callWithPointer, which raises callCounter for the length of the call and passes in a freshly
 * cloned handle, while close drops only the owner's initial count. Whichever of close or the last
 * in-flight call brings the counter to zero triggers the cleanup, so the Rust object is not
 * cleaned while a call that has already started is still running.
 */
package io.livekit.uniffi

import bindings.CleanupHandle
import bindings.ErrorHandlers
import bindings.HandleCleanAction
import bindings.RemoteDataTrackManagerDelegate
import bindings.RemoteDataTrackManagerInterface
import errors.InternalException
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import timing.TimeSpan
import uniffi.livekit_common.PacketConverter

public class RemoteDataTrackManager: AutoCloseable, RemoteDataTrackManagerInterface {

    @JvmField
    val handle: Long
    @JvmField
    val cleanable: CleanupHandle?

    @JvmField
    val wasDestroyed = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference, and each in-flight call adds one. Once it reaches
     * zero, no further calls are accepted.
     */
    @JvmField
    val callCounter = AtomicLong(1L)

    public constructor(delegate: RemoteDataTrackManagerDelegate, duration: TimeSpan?) {
        val status = UniffiRustCallStatus()
        val newHandle = UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_constructor_remotedatatrackmanager_new(
            // A delegate backed by a Rust object passes its own handle; any other is registered in the handle map.
            if (delegate is RemoteDataTrackManagerDelegateImpl) delegate.uniffiCloneHandle()
            else RemoteDataTrackManagerDelegateConverter.handleMap.insert(delegate),
            lowerIntoRustBuffer(FfiConverterTypeDuration, duration),
            status
        )
        uniffiCheckCallStatus(ScopeSet, status)
        this.handle = newHandle
        this.cleanable = UniffiLib.getProvider().register(
            this, HandleCleanAction(handle, 2)
        )
    }

    @Synchronized
    override fun close() {
        // compareAndSet lets only the first close drop the owner's count. Later closes do nothing,
        // so that count is never subtracted twice.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Keeps the Rust object alive for the duration of the call by counting it.
    private inline fun <R> callWithPointer(block: (Long) -> R): R {
        val cleanable = this.cleanable
        while (true) {
            val count = callCounter.get()
            // Zero means the counter has already run down and cleanup was triggered, so the handle
            // must not be used.
            if (count == 0L) {
                throw IllegalStateException("${RemoteDataTrackManager::class.java.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${RemoteDataTrackManager::class.java.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            // The increment above keeps cleanup from running while the block uses the cloned
            // handle.
            return block(uniffiCloneHandle())
        } finally {
            // Example: an idle counter of 1 is raised to 2 by a call. If close runs meanwhile it
            // drops to 1, and this decrement then reaches 0 and triggers cleanup.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    public fun handlePacketReceived(packet: ByteArray): Unit =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_packet_received(it, PacketConverter.lower(packet),status)
    uniffiCheckCallStatus(ScopeSet, status)
    }


    public fun handleSfuJoinResponse(joinResponse: ByteArray): Unit =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_sfu_join_response(it, lowerIntoRustBuffer(ByteArrayConverter, joinResponse),status)
    // Unlike handlePacketReceived and resendSubscriptionUpdates, this and the other SFU handlers
    // lift Rust errors through the data track error handler rather than ScopeSet.
    uniffiCheckCallStatus(ErrorHandlers.dataTrackErrorHandler, status)
    }


    public fun handleSfuParticipantUpdate(participantUpdate: ByteArray, localParticipantIdentity: String): Unit =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val update = lowerIntoRustBuffer(ByteArrayConverter, participantUpdate)
    // REPORT makes malformed input, such as an unpaired surrogate, throw instead of being
    // replaced.
    val encoded = Charsets.UTF_8.newEncoder().run {
        onMalformedInput(CodingErrorAction.REPORT)
        encode(CharBuffer.wrap(localParticipantIdentity))
    }
    // The buffer is sized to exactly the encoded byte count and holds only those bytes, with no
    // length prefix, unlike the writeString format.
    val identity = RustBufferCompanion.alloc(encoded.limit().toULong())
    identity.asByteBuffer()!!.put(encoded)
    UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_sfu_participant_update(it, update,identity,status)
    uniffiCheckCallStatus(ErrorHandlers.dataTrackErrorHandler, status)
    }


    public fun handleSubscriberHandles(subscriberHandles: ByteArray): Unit =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_subscriber_handles(it, lowerIntoRustBuffer(ByteArrayConverter, subscriberHandles),status)
    uniffiCheckCallStatus(ErrorHandlers.dataTrackErrorHandler, status)
    }


    public fun resendSubscriptionUpdates(): Unit =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_resend_subscription_updates(it,status)
    uniffiCheckCallStatus(ScopeSet, status)
    }




    /**
     * Asks Rust for a new reference to the same object, and rejects a zero handle before crossing
     * the FFI.
     */
    public fun uniffiCloneHandle(): Long {
        val h = this.handle
        if (h == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object", 8)
        }
        val status = UniffiRustCallStatus()
        val cloned = UniffiLib.INSTANCE.uniffi_livekit_uniffi_fn_clone_remotedatatrackmanager(h, status)
        uniffiCheckCallStatus(ScopeSet, status)
        return cloned
    }

}
