/*
 * Builds, once at class initialization, a by-value vtable for the incoming data stream delegate
 * from singleton handlers for free, clone, byte stream opened, text stream opened and stream
 * closed; argument order fixes which slot each fills.
 */
package io.livekit.uniffi;

public abstract class IncomingDataStreamManagerVTables {
    public static final UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate.UniffiByValue vtable;
    static {
        vtable = new UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate.UniffiByValue(
            uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiFree.INSTANCE,
            uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiClone.INSTANCE,
            uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onByteStreamOpened.INSTANCE,
            uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onTextStreamOpened.INSTANCE,
            uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onStreamClosed.INSTANCE
        );
    }
}
