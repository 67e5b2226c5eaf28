/*
 * Loads the native net library through JNA under a name that a system property can override. It
 * then registers the HTTP client, WebSocket client and WebSocket connection vtables so native code
 * can call into Java. The request, connect, send, recv and close methods return a long that the
 * rust_future poll, complete and free functions take as their future. One set of those functions
 * handles buffer results and the other handles void results.
 */
package uniffi.livekit_net;

import com.sun.jna.Native;

import lazyinit.LazyFactory;

import netbindings.NetLazyInit;

import support.HandleMap;

import values.LazyValue;

public final class UniffiLib {

    public static final UniffiLib a = new UniffiLib();

    public static final LazyValue b = LazyFactory.create(NetLazyInit.INSTANCE);

    static {
        // Reading s_2.a initializes s_2 before its class object is locked below.
        HandleMap handleMap = s_2.a;

        String suffix;
        synchronized (s_2.class) {
            // When the property is set, its value replaces the default name; setting it to custom
            // makes JNA load custom.
            suffix = System.getProperty("uniffi.component.livekit_net.libraryOverride");

            // An unset property falls back to the built-in default name.
            if (suffix == null) {
                suffix = "livekit_uniffi";
            }
        }

        // Must precede the vtable calls, which are themselves native methods bound here.
        Native.register(UniffiLib.class, suffix);

        a.uniffi_livekit_net_fn_init_callback_vtable_httpclient(i0_2.a);
        a.uniffi_livekit_net_fn_init_callback_vtable_wsclient(n0_2.a);
        a.uniffi_livekit_net_fn_init_callback_vtable_wsconnection(y0_2.a);
    }

    public final native long uniffi_livekit_net_fn_clone_httpclient(long handle, UniffiRustCallStatus status);

    /**
     * Takes no status argument; the returned long is a future whose result is read through the
     * rust_future functions.
     */
    public final native long uniffi_livekit_net_fn_method_httpclient_request(long handle, RustBuffer.ByValue method, RustBuffer.ByValue url, RustBuffer.ByValue headers, RustBuffer.ByValue body);

    public final native void uniffi_livekit_net_fn_init_callback_vtable_httpclient(UniffiVTableCallbackInterfaceHttpClient vtableCallbackInterfaceHttpClient);

    public final native long uniffi_livekit_net_fn_clone_wsclient(long handle, UniffiRustCallStatus status);

    public final native long uniffi_livekit_net_fn_method_wsclient_connect(long handle, RustBuffer.ByValue url, RustBuffer.ByValue headers, long timeoutMs);

    public final native void uniffi_livekit_net_fn_init_callback_vtable_wsclient(UniffiVTableCallbackInterfaceWsClient vtableCallbackInterfaceWsClient);

    public final native long uniffi_livekit_net_fn_clone_wsconnection(long handle, UniffiRustCallStatus status);

    public final native long uniffi_livekit_net_fn_method_wsconnection_close(long handle);

    public final native long uniffi_livekit_net_fn_method_wsconnection_recv(long handle);

    public final native long uniffi_livekit_net_fn_method_wsconnection_send(long handle, RustBuffer.ByValue data);

    public final native void uniffi_livekit_net_fn_free_wsconnection(long handle, UniffiRustCallStatus status);

    public final native void uniffi_livekit_net_fn_init_callback_vtable_wsconnection(UniffiVTableCallbackInterfaceWsConnection vtableCallbackInterfaceWsConnection);

    /**
     * The callback is handed continuationHandle back with a poll byte;
     * uniffiRustFutureContinuationCallbackImpl uses that value to find a Continuation in s_2.a.
     */
    public final native void ffi_livekit_net_rust_future_poll_rust_buffer(long future, UniffiRustFutureContinuationCallback uniffiRustFutureContinuationCallback, long continuationHandle);

    public final native RustBuffer.ByValue ffi_livekit_net_rust_future_complete_rust_buffer(long future, UniffiRustCallStatus status);

    public final native void ffi_livekit_net_rust_future_free_rust_buffer(long future);

    public final native void ffi_livekit_net_rust_future_poll_void(long future, UniffiRustFutureContinuationCallback uniffiRustFutureContinuationCallback, long continuationHandle);

    public final native void ffi_livekit_net_rust_future_complete_void(long future, UniffiRustCallStatus status);

    public final native void ffi_livekit_net_rust_future_free_void(long future);

    /**
     * Allocates a buffer of the given size; the free below takes such a buffer back.
     */
    public final native RustBuffer.ByValue ffi_livekit_net_rustbuffer_alloc(long size, UniffiRustCallStatus status);
    public final native void ffi_livekit_net_rustbuffer_free(RustBuffer.ByValue buf, UniffiRustCallStatus status);
}
