/*
 * Binds the native datatrack functions to this class through JNA. When the class loads, it hands
 * the decryption and encryption provider vtables to native code. Native calls go through the
 * singleton a, and b is a value created lazily from DataTrackLazyInit.
 */
package uniffi.livekit_datatrack;

import app.types.DataTrackLazyInit;

import com.sun.jna.Native;

import lazyinit.LazyFactory;

import values.LazyValue;

public final class UniffiLib {

    public static final UniffiLib a = new UniffiLib();

    public static final LazyValue b = LazyFactory.create(DataTrackLazyInit.INSTANCE);

    static {
        // Binds this class's native methods under the library name from n_2.a(); it must run
        // before the vtable calls below, which are native too.
        Native.register(UniffiLib.class, n_2.a());
        a.uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(u_2.a);
        a.uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(w_2.a);
        int checksum = uniffi.livekit_common.IntegrityCheckingUniffiLib.a;
        uniffi.livekit_common.UniffiLib commonLib = uniffi.livekit_common.UniffiLib.a;
    }

    public final native long uniffi_livekit_datatrack_fn_clone_decryptionprovider(long handle, UniffiRustCallStatus status);

    public final native void uniffi_livekit_datatrack_fn_free_decryptionprovider(long handle, UniffiRustCallStatus status);

    public final native void uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(UniffiVTableCallbackInterfaceDecryptionProvider vtableCallbackInterfaceDecryptionProvider);

    public final native void uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(UniffiVTableCallbackInterfaceEncryptionProvider vtableCallbackInterfaceEncryptionProvider);

    public final native uniffi.livekit_common.RustBuffer.ByValue uniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt(long handle, RustBuffer.ByValue identity, RustBuffer.ByValue ciphertextWithIv, UniffiRustCallStatus status);
    /**
     * Allocates a buffer of the given size; the free below takes such a buffer back, and each call
     * reports through its status.
     */
    public final native RustBuffer.ByValue ffi_livekit_datatrack_rustbuffer_alloc(long size, UniffiRustCallStatus status);
    public final native void ffi_livekit_datatrack_rustbuffer_free(RustBuffer.ByValue buf, UniffiRustCallStatus status);
}
