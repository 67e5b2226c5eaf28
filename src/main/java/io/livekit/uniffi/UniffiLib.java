/*
 * JNA direct-mapping binding to the livekit_uniffi native library. The static initializer loads
 * the library and binds the native methods declared here. It then passes five callback vtables to
 * native code and forces the livekit_common and livekit_datatrack bindings to initialize. Most
 * functions take a handle and a UniffiRustCallStatus, which callers then pass to
 * UniffiRuntime.checkCallStatus. getProvider lazily builds the Uniffi provider that handle classes
 * use to register their cleaners.
 */
package io.livekit.uniffi;

import bindings.ModuleState;
import bindings.ProviderInitializer;
import bindings.Uniffi;

import com.sun.jna.Native;

import kotlin.Lazy;
import kotlin.LazyKt;

import uniffi.livekit_common.IntegrityCheckingUniffiLib;

public final class UniffiLib {
    /**
     * Static initializers run in textual order, so INSTANCE exists before the static block below
     * calls native methods on it.
     */
    public static final UniffiLib INSTANCE = new UniffiLib();
    /**
     * Built once, on the first getProvider call, by ProviderInitializer; LazyKt.lazy's default
     * mode synchronizes that first computation.
     */
    public static final Lazy instance = LazyKt.lazy(ProviderInitializer.INSTANCE);

    static {
        // Reading this field makes UniffiRuntime initialize first.
        ModuleState moduleState = UniffiRuntime.moduleState;
        String property;
        // The system property uniffi.component.livekit_uniffi.libraryOverride, when set, replaces
        // the default library name livekit_uniffi; the read happens under the UniffiRuntime class
        // lock.
        synchronized (UniffiRuntime.class) {
            property = System.getProperty("uniffi.component.livekit_uniffi.libraryOverride");
            if (property == null) {
                property = "livekit_uniffi";
            }
        }
        // Binds each native method of this class to the symbol of the same name in the chosen
        // library. It must come before the vtable calls below, which are native methods
        // themselves.
        Native.register(UniffiLib.class, property);
        // Hands each delegate's callback table to native code, one call for each of the five
        // delegate kinds.
        INSTANCE.uniffi_livekit_uniffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(IncomingDataStreamManagerDelegateCallbacks.vtable);
        INSTANCE.uniffi_livekit_uniffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(LocalDataTrackManagerDelegateCallbacks.vtable);
        INSTANCE.uniffi_livekit_uniffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(OutgoingDataStreamManagerDelegateCallbacks.vtable);
        INSTANCE.uniffi_livekit_uniffi_fn_init_callback_vtable_remotedatatrackmanagerdelegate(RemoteDataTrackManagerDelegateCallbacks.vtable);
        INSTANCE.uniffi_livekit_uniffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(RemoteParticipantRegistryDelegateCallbacks.vtable);
        // Touch the dependent bindings so their classes initialize.
        int commonCheck = IntegrityCheckingUniffiLib.checkResult;
        uniffi.livekit_common.UniffiLib commonLib = uniffi.livekit_common.UniffiLib.INSTANCE;
        int dataTrackCheck = uniffi.livekit_datatrack.IntegrityCheckingUniffiLib.checkResult;
        uniffi.livekit_datatrack.UniffiLib dataTrackLib = uniffi.livekit_datatrack.UniffiLib.INSTANCE;
    }

    /**
     * Unchecked cast of the lazy value; a ProviderInitializer result of any other type fails here
     * with ClassCastException.
     */
    public static Uniffi getProvider() {
        return (Uniffi) instance.getValue();
    }

    /**
     * Operate on a native future handle with a void result: complete reports the outcome into the
     * status, free releases the handle, and poll passes a continuation callback with its data
     * word.
     */
    public final native void ffi_livekit_uniffi_rust_future_complete_void(long handle, UniffiRustCallStatus status);

    public final native void ffi_livekit_uniffi_rust_future_free_void(long handle);

    public final native void ffi_livekit_uniffi_rust_future_poll_void(long handle, UniffiRustFutureContinuationCallback callback,
            long callbackData);

    /**
     * Allocates a native RustBuffer of the given size; the free function below takes a buffer
     * back.
     */
    public final native RustBuffer.ByValue ffi_livekit_uniffi_rustbuffer_alloc(long size, UniffiRustCallStatus status);

    public final native void ffi_livekit_uniffi_rustbuffer_free(RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    /**
     * Each clone function returns a new handle for the given one;
     * RemoteDataTrackHandle.cloneHandle calls the remote data track variant before every method
     * call.
     */
    public final native long uniffi_livekit_uniffi_fn_clone_bytestreamreader(long handle, UniffiRustCallStatus status);

    public final native long uniffi_livekit_uniffi_fn_clone_outgoingdatastreammanagerdelegate(long handle,
            UniffiRustCallStatus status);

    public final native long uniffi_livekit_uniffi_fn_clone_remotedatatrack(long handle, UniffiRustCallStatus status);

    public final native long uniffi_livekit_uniffi_fn_clone_remotedatatrackmanager(long handle, UniffiRustCallStatus status);

    public final native long uniffi_livekit_uniffi_fn_clone_textstreamreader(long handle, UniffiRustCallStatus status);

    /**
     * Builds a remote data track manager from a handle and a serialized buffer and returns the new
     * handle.
     */
    public final native long uniffi_livekit_uniffi_fn_constructor_remotedatatrackmanager_new(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    /**
     * Each free function releases a handle of the matching type and reports through the status.
     */
    public final native void uniffi_livekit_uniffi_fn_free_bytestreamreader(long handle, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_free_remotedatatrack(long handle, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_free_remotedatatrackmanager(long handle, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_free_textstreamreader(long handle, UniffiRustCallStatus status);

    /**
     * The vtable registration functions are called from the static initializer above, after
     * Native.register.
     */
    public final native void uniffi_livekit_uniffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate vtable);

    public final native void uniffi_livekit_uniffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate vtable);

    public final native void uniffi_livekit_uniffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate vtable);

    public final native void uniffi_livekit_uniffi_fn_init_callback_vtable_remotedatatrackmanagerdelegate(UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate vtable);

    public final native void uniffi_livekit_uniffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate vtable);

    public final native void uniffi_livekit_uniffi_fn_method_incomingdatastreammanagerdelegate_on_byte_stream_opened(long handle,
            long streamHandle, RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_incomingdatastreammanagerdelegate_on_stream_closed(long handle,
            RustBuffer.ByValue firstBuffer, RustBuffer.ByValue secondBuffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_incomingdatastreammanagerdelegate_on_text_stream_opened(long handle,
            long streamHandle, RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_localdatatrackmanagerdelegate_on_packets_available(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_localdatatrackmanagerdelegate_on_signal_request(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    /**
     * Unlike the other method calls, this one takes no call status and returns a long.
     */
    public final native long uniffi_livekit_uniffi_fn_method_outgoingdatastreammanagerdelegate_on_packets_available(long handle,
            RustBuffer.ByValue buffer);

    /**
     * Returns a serialized buffer that RemoteDataTrackHandle.getInfo lifts with
     * DataTrackInfoConverter.
     */
    public final native RustBuffer.ByValue uniffi_livekit_uniffi_fn_method_remotedatatrack_info(long handle,
            UniffiRustCallStatus status);

    public final native RustBuffer.ByValue uniffi_livekit_uniffi_fn_method_remotedatatrack_publisher_identity(long handle,
            UniffiRustCallStatus status);

    /**
     * Takes the livekit_common binding's RustBuffer type, not this package's.
     */
    public final native void uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_packet_received(long handle,
            uniffi.livekit_common.RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_sfu_join_response(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_sfu_participant_update(long handle,
            RustBuffer.ByValue firstBuffer, RustBuffer.ByValue secondBuffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_handle_subscriber_handles(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native void uniffi_livekit_uniffi_fn_method_remotedatatrackmanager_resend_subscription_updates(long handle,
            UniffiRustCallStatus status);

    public final native RustBuffer.ByValue uniffi_livekit_uniffi_fn_method_remoteparticipantregistrydelegate_remote_capabilities(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    /**
     * Returns its result as a plain int rather than as a buffer to lift.
     */
    public final native int uniffi_livekit_uniffi_fn_method_remoteparticipantregistrydelegate_remote_client_protocol(long handle,
            RustBuffer.ByValue buffer, UniffiRustCallStatus status);

    public final native RustBuffer.ByValue uniffi_livekit_uniffi_fn_method_remoteparticipantregistrydelegate_remote_identities(long handle,
            UniffiRustCallStatus status);
}
