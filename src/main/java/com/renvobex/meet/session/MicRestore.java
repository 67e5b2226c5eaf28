package com.renvobex.meet.session;

/** Policy for re-attaching the microphone. */
public final class MicRestore {
    public static final MicRestore INSTANCE = new MicRestore();

    private MicRestore() {}

    public final boolean mayCreate(boolean hasRemoteMic, boolean remoteMicPending) {
        /* A new audio track may be created unless a remote microphone is still pending. */
        return hasRemoteMic || !remoteMicPending;
    }

    public final MicRestoreStep next(
        boolean wantsRemote,
        boolean hasLocalTrack,
        boolean hasRemoteMic,
        boolean remoteMicPending,
        long remotePendingMs
    ) {
        if (!wantsRemote || hasLocalTrack) {
            return MicRestoreStep.Nothing;
        }
        if (hasRemoteMic) {
            return MicRestoreStep.UseExisting;
        }
        /* Give a pending publication up to six seconds before publishing a fresh one. */
        if (remoteMicPending && remotePendingMs < 6000L) {
            return MicRestoreStep.WaitForSdk;
        }
        return MicRestoreStep.PublishFresh;
    }

    public final boolean replaceCapture(boolean queued, boolean desiredChanged, boolean wantsLocalAudio) {
        return queued && desiredChanged && wantsLocalAudio;
    }
}
