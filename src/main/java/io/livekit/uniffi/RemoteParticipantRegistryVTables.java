/*
 * Builds one static by-value vtable at class initialization for the remote participant registry
 * delegate, filling the constructor's slots in order with singletons for free, clone, remote
 * client protocol, remote capabilities and remote identities.
 */
package io.livekit.uniffi;

public abstract class RemoteParticipantRegistryVTables {
    public static final UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate.UniffiByValue vtable;
    static {
        vtable = new UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate.UniffiByValue(
            uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiFree.INSTANCE,
            uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiClone.INSTANCE,
            uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteClientProtocol.INSTANCE,
            uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteCapabilities.INSTANCE,
            uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteIdentities.INSTANCE
        );
    }
}
