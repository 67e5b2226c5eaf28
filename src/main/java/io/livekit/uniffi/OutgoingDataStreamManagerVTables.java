/*
 * Builds at class initialization one static by-value vtable for the outgoing data stream delegate,
 * filling its slots in order with singletons for free, clone and packets available.
 */
package io.livekit.uniffi;

public abstract class OutgoingDataStreamManagerVTables {
    public static final UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue vtable;
    static {
        vtable = new UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue(
            uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiFree.INSTANCE,
            uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiClone.INSTANCE,
            uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$onPacketsAvailable.INSTANCE
        );
    }
}
