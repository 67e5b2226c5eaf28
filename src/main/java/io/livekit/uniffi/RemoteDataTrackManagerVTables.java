/*
 * Builds one static by-value vtable at class initialization for the remote data track delegate;
 * the constructor's slots are filled in order with singletons for free, clone, signal request,
 * track published and track unpublished.
 */
package io.livekit.uniffi;

public abstract class RemoteDataTrackManagerVTables {
    public static final UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate.UniffiByValue vtable;
    static {
        vtable = new UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate.UniffiByValue(
            uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiFree.INSTANCE,
            uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiClone.INSTANCE,
            uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onSignalRequest.INSTANCE,
            uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackPublished.INSTANCE,
            uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackUnpublished.INSTANCE
        );
    }
}
