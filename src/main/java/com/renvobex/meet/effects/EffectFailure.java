package com.renvobex.meet.effects;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reasons an effect run failed; reordering changes each constant's ordinal value.
 */
public enum EffectFailure {
    StartFailed,
    NoFrames,
    SegmenterStuck,
    NoMask,
    CameraError,
    Overheated,
    ProcessingError;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
