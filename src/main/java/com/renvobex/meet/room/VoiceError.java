/*
 * Enumerates voice recording errors: permission denied once or permanently, a live or busy
 * microphone, a clip that is too short, recorder failure, and upload failure.
 */
package com.renvobex.meet.room;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum VoiceError {
    PermissionDenied,
    PermissionDeniedForever,
    MicLive,
    MicBusy,
    TooShort,
    RecorderFailed,
    UploadFailed;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
