package com.renvobex.meet.room;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum VoiceError {
    PermissionDenied,
    PermissionDeniedForever,
    MicLive,
    MicBusy,
    TooShort,
    RecorderFailed,
    UploadFailed;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
