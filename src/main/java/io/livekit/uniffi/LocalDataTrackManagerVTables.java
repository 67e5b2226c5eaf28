/*
 * Builds one static by-value vtable for the local data track delegate at class load, filling its
 * slots in order with singletons for free, clone, signal request and packets available.
 */
package io.livekit.uniffi;

public abstract class LocalDataTrackManagerVTables {
    public static final UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate.UniffiByValue vtable;
    static {
        vtable = new UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate.UniffiByValue(
            uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiFree.INSTANCE,
            uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiClone.INSTANCE,
            uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onSignalRequest.INSTANCE,
            uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onPacketsAvailable.INSTANCE
        );
    }
}
